/*
 * Fills ListView rows with a title and an image for each map in the list passed in, reusing rows
 * through the view holder pattern. Colours and font are read from AppService and App at each bind.
 * Relative image paths are joined to the app domain and loaded by the shared Universal Image
 * Loader with memory and disk caching. On tablets each image gets a fixed height.
 */
package uk.quaririx.release.GeneralViews;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.R;

public class GViewsListAdapter extends ArrayAdapter<HashMap<String, String>> {

    private Context context;
    private int layoutResourceId;
    private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    private String hasBlur;
    public ImageLoader imageLoader;
    DisplayImageOptions options;
    private boolean isTablet;

    public GViewsListAdapter(Context context, int layoutResourceId, ArrayList<HashMap<String, String>> data, String hasBlur) {
        // The same list goes to ArrayAdapter, which counts rows from it, and to data, which
        // getView indexes, so row positions line up.
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.hasBlur = hasBlur;

        //check if tablet or not.
        this.isTablet = App.getContext().getResources().getBoolean(R.bool.isTablet);

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(App.getContext()));
        // Unlike the gallery item adapter, images are cached in memory and on disk, so scrolling
        // back can show them without fetching again. no_news fills loading, empty and failed
        // images.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_news)
                .showImageForEmptyUri(R.drawable.no_news)
                .showImageOnFail(R.drawable.no_news)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        // A row is inflated only when no recycled one is passed in. Its views are looked up once
        // and kept in the tag, so later binds skip findViewById.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutResourceId, null);
            holder = new ViewHolder();
            holder.title = (TextView) row.findViewById(R.id.title);
            holder.image = (ImageView) row.findViewById(R.id.image);
            holder.headerLt = (LinearLayout) row.findViewById(R.id.headerLt);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        holder.headerLt.setBackgroundColor(Color.parseColor(AppService.listbackground));
        HashMap<String, String> item = data.get(position);
        holder.title.setTypeface(App.font_bold);
        holder.title.setTextColor(Color.parseColor(AppService.listtitle));
        holder.title.setText(item.get("name"));

        String imageUrl = item.get("image");
        // A non-empty "image" value is treated as a path and prefixed with getAppDomain(), so
        // "/img/a.jpg" becomes the domain followed by that path. A null or empty value passes
        // through and shows the no_news placeholder.
        if(imageUrl != null && imageUrl.length() >0){
            imageUrl = AppService.getAppDomain() + item.get("image");
        }

        if (isTablet){

            // fixed image height on tablets, in dp
            int tabletImageHeight = 360;
            // Converts 360 dp to pixels for this screen, giving 720 px at a density of 2.0. The
            // int cast drops any fraction.
            float imageheight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabletImageHeight, App.getContext().getResources().getDisplayMetrics());
            holder.image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) imageheight));
        }
        imageLoader.displayImage(imageUrl, holder.image, options);
        return row;
    }

    static class ViewHolder {
        TextView title;
        ImageView image;
        LinearLayout headerLt;
    }
}
