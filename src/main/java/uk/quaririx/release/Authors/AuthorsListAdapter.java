/*
 * Binds one category row per map, showing its "name" and picture with colours and a font from
 * AppService and App. A click on a row is forwarded to the AuthorsItemClickListener given to the
 * constructor, which decides where to navigate, so the adapter itself only displays rows.
 */
package uk.quaririx.release.Authors;

import android.graphics.Color;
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
import uk.quaririx.release.R;

public class AuthorsListAdapter extends RecyclerView.Adapter<AuthorsListAdapter.ViewHolder> {
	private ArrayList<HashMap<String, String>> items;
	private String TAG = "App";
	/**
	 * Must be non-null, since a tap calls it without a check.
	 */
	AuthorsItemClickListener listener;
	
	public AuthorsListAdapter(ArrayList<HashMap<String, String>> items, AuthorsItemClickListener listener) {
		super();
		this.items = items;
		this.listener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The row is inflated without attaching it, because RecyclerView adds it to the parent
		// itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.authors_list_row, parent, false);
		final ViewHolder mViewHolder = new ViewHolder(v);
	    // The position is read at tap time rather than captured, because the holder is reused for
	    // other positions; while an item is being removed it can be RecyclerView.NO_POSITION (-1).
	    v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(v, mViewHolder.getAdapterPosition());
		    }
	    });
		
		return mViewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Rows read the "name" key, unlike AuthorsAdapter, which shows "title".
		HashMap<String, String> item = items.get(position);
		
		// Set the background of the channel header
		holder.headerLt.setBackgroundColor(Color.parseColor(AppService.listbackground));
		// Set the title color
		holder.titleView.setTextColor(Color.parseColor(AppService.listtitle));
		// Set the title font
		holder.titleView.setTypeface(App.font_bold);
		
        // Set the title of the row
		holder.titleView.setText(item.get("name"));
		// Set the image for the icon
		holder.imageLoader.displayImage(item.get("image"), holder.imageView, holder.options);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private String TAG;
		private TextView titleView;
		private LinearLayout headerLt;
		private ImageView imageView;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;

		public ViewHolder(View v) {
			super(v);
			v.setOnClickListener(this);
			
			titleView = (TextView) v.findViewById(R.id.titleView);
			headerLt = (LinearLayout) v.findViewById(R.id.headerLt);
			imageView = (ImageView) v.findViewById(R.id.imageView);
			
			// Display image
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(App.getContext()));
		    // Shows no_news while loading, for an empty address and on failure, clears the view
		    // before each load, and caches in memory and on disk.
		    options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_news)
				.showImageForEmptyUri(R.drawable.no_news)
				.showImageOnFail(R.drawable.no_news)
	            .resetViewBeforeLoading(true)
		    	.cacheInMemory(true)
	            .cacheOnDisk(true)
	            .considerExifParams(true)
				.build();
		}
		
		@Override
		public void onClick(View v) {

		}

	}
}
