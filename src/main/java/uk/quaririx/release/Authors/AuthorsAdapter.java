/*
 * Binds one author row per map: a title, a short description, a picture loaded through Universal
 * Image Loader, and a strip of link icons. The row's "urls" value is a comma-separated list of
 * ids, each matched against the "online_id" of the entries in the shared AppService.urlsList, and
 * every match adds an icon. Tapping an icon opens its link in WebViewActivity or, when the network
 * is up, in whatever app handles an ACTION_VIEW intent. Colours and fonts are read from AppService
 * and App statics on every bind.
 */
package uk.quaririx.release.Authors;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.MenuActivity;
import uk.quaririx.release.R;
import uk.quaririx.release.WebView.WebViewActivity;
import uk.quaririx.release.widgets.InternetAvailability;

public class AuthorsAdapter extends RecyclerView.Adapter<AuthorsAdapter.ViewHolder> {

	/**
	 * Held by reference, not copied; positions index it directly.
	 */
	private ArrayList<HashMap<String, String>> items;
	private String TAG = "App";
	
	public AuthorsAdapter(ArrayList<HashMap<String, String>> items) {
		super();
		this.items = items;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.authors_row, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		HashMap<String, String> item = items.get(position);
		final ArrayList<HashMap<String, String>> urlsList = AppService.urlsList;
		
		// Set the background of the channel header
		holder.headerLt.setBackgroundColor(Color.parseColor(AppService.listbackground));
		// Set the title color
		holder.titleView.setTextColor(Color.parseColor(AppService.listtitle));
		// Set the text color
		holder.subtitleView.setTextColor(Color.parseColor(AppService.listtitle));
		// Set the title font
		holder.titleView.setTypeface(App.font_bold);
		// Set the text font
		holder.subtitleView.setTypeface(App.font_light);
		// Set the title size
		holder.titleView.setTextSize(18);
		// Set the text size
		holder.subtitleView.setTextSize(16);
		
        // Set the title of the row
		holder.titleView.setText(item.get("title"));
		// Set the short description of the row
		holder.subtitleView.setText(item.get("shortdescription"));
		// Set the image for the icon
		holder.imageLoader.displayImage(item.get("image"), holder.imageView, holder.options);
		
		// Set the buttons
		holder.socialView.removeAllViews();
    	// The strip was emptied just above because holders are recycled; without that, icons from
    	// an earlier row would stay. A null or empty "urls" leaves the strip empty.
    	String urls = item.get("urls");
    	if (urls != null && urls.length() > 0) {
    		// No trimming is done: "4,7" gives the ids "4" and "7", but "4, 7" gives " 7", which
    		// matches no online_id.
    		String[] urlids = urls.split(",");
    		
    		// Icons follow the order of ids in the string, not the order of urlsList; a repeated
    		// id, or an id shared by several entries, adds one icon per match.
    		for(String urlid : urlids) {
    			for (int i = 0; i < urlsList.size(); i++) {
    				// Every urlsList entry needs an "online_id", or equals is called on null and
    				// throws.
    				if (urlsList.get(i).get("online_id").equals(urlid)) {
    					// Add an icon for the url
    					final int finalIndex = i;
    			    	// The index, not the map, is captured, so the click handler reads the
    			    	// entry again from urlsList when the icon is tapped.
    			    	ImageView urlView = new ImageView(App.getContext());
    			    	urlView.setTag(urlid);
    			    	
    			    	// The icon path that splitIcon returns for the current list theme is
    			    	// appended to the app domain to make the full image address.
    			    	String urlimage = AppService.splitIcon(urlsList.get(i).get("image"), AppService.mobilelisttheme);
    			    	// Set the image of the button
    			    	holder.imageLoader.displayImage(AppService.getAppDomain() + urlimage, urlView, holder.optionsIcons);
    			    	
    		    		// Size of the icon
    		            float iconSize = TypedValue.applyDimension(
    		                TypedValue.COMPLEX_UNIT_DIP,
    		                25,
    		                App.getContext().getResources().getDisplayMetrics()
    		            );
    		            
    		            // 25 dp becomes pixels for the screen density and is truncated by the
    		            // cast: a density of 1.5 gives 37.5, so 37 px. The right margin of 25 is
    		            // in raw pixels, not dp.
    		            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) iconSize, (int) iconSize);
    		            iconParams.setMargins(0, 0, 25, 0);
    		            urlView.setLayoutParams(iconParams);

    			    	urlView.setOnClickListener(new View.OnClickListener() {
    						// Set the onclick listener
    						@Override
    						public void onClick(View v) {
    					        final String weblink = urlsList.get(finalIndex).get("weblink");
    							final String name = urlsList.get(finalIndex).get("name");
    							// Only an "openinapp" value of exactly "yes" uses the in-app
    							// WebView; null or any other value takes the external branch.
    							String openinapp = urlsList.get(finalIndex).get("openinapp");

		    					// Load the WebView
								if (openinapp != null && openinapp.equals("yes")) {
									// Starting an activity from the application context needs
									// FLAG_ACTIVITY_NEW_TASK on Android.
									Intent webViewIntent = new Intent(App.getContext(), WebViewActivity.class);
									webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								    webViewIntent.putExtra("url", weblink);
								    webViewIntent.putExtra("name", name);
								    App.getContext().startActivity(webViewIntent);
								} else {
									// Only the external branch checks the network; when it is
									// down, the nointernet message is shown as an error crouton
									// and nothing opens.
									if (InternetAvailability.isNetworkAvailable()) {
										Thread sub = new Thread(new Runnable() {
											public void run() {
												// Only links starting with "http", which also covers
												// "https", are opened; a null or other link is
												// dropped without any message.
												if (weblink != null && weblink.startsWith("http")) {
							    					Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse(weblink));
							    					openLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							    					App.getContext().startActivity(openLink);
												}
											}
										});
										sub.start();
									} else {
										MenuActivity.setCrouton(AppService.nointernet, "error");
									}
								}
    						}
    			    	}); 				
    			    	holder.socialView.addView(urlView);
    				}
    			}
    		}
    	}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		private TextView titleView;
		private TextView subtitleView;
		private LinearLayout headerLt;
		private ImageView imageView;
		private LinearLayout socialView;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		private DisplayImageOptions optionsIcons;
		
		public ViewHolder(View v) {
			super(v);
			
			titleView = (TextView) v.findViewById(R.id.titleView);
			subtitleView = (TextView) v.findViewById(R.id.subtitleView);
			headerLt = (LinearLayout) v.findViewById(R.id.headerLt);
			imageView = (ImageView) v.findViewById(R.id.imageView);
			socialView = (LinearLayout) v.findViewById(R.id.socialView);
			
			// Display image
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(App.getContext()));
		    // Main pictures show no_news while loading, for an empty address and on failure, while
		    // icons have no placeholder; both clear the view before loading, so a recycled view
		    // does not keep its old image meanwhile.
		    options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_news)
				.showImageForEmptyUri(R.drawable.no_news)
				.showImageOnFail(R.drawable.no_news)
	            .resetViewBeforeLoading(true)
		    	.cacheInMemory(true)
	            .cacheOnDisk(true)
	            .considerExifParams(true)
				.build();

		    // Display the icons of the urls
		    optionsIcons = new DisplayImageOptions.Builder()
		    	.resetViewBeforeLoading(true)
		    	.cacheInMemory(true)
	            .cacheOnDisk(true)
	            .considerExifParams(true)
				.build();
		}

	}

}
