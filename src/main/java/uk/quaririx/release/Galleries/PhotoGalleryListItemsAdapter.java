/*
 * Binds gallery item rows, each a title and an image, to a RecyclerView and reports taps to a
 * PhotoGalleryItemClickListener. Each row's colours and font are read from the app-wide AppService
 * and App values at bind time. Each image is fetched through the shared Universal Image Loader
 * instance with memory and disk caching turned off.
 */
package uk.quaririx.release.Galleries;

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

public class PhotoGalleryListItemsAdapter extends RecyclerView.Adapter<PhotoGalleryListItemsAdapter.ViewHolder> {

    private String TAG = "App";
    /**
     * This holds the caller's list by reference, and the positions passed to the listener index
     * into it.
     */
    private ArrayList<HashMap<String, String>> items;
    PhotoGalleryItemClickListener listener;


    public PhotoGalleryListItemsAdapter(ArrayList<HashMap<String, String>> items, PhotoGalleryItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photogallery_list_row, parent, false);
        final ViewHolder mViewHolder = new ViewHolder(view);
        // This is set after the ViewHolder constructor has installed its own empty click handler.
        // It replaces that handler, so this listener is the one that receives taps.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition() gives the row's position at tap time, not the position it
                // was first bound at, so a recycled row reports the item it now shows.
                listener.onItemClick(v, mViewHolder.getAdapterPosition());
            }
        });

        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HashMap<String, String> item = items.get(position);
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so
        // AppService.listbackground and listtitle must be colour strings such as "#RRGGBB".
        holder.headerLt.setBackgroundColor(Color.parseColor(AppService.listbackground));
        holder.titleView.setTextColor(Color.parseColor(AppService.listtitle));
        holder.titleView.setTypeface(App.font_bold);

        holder.titleView.setText(item.get("title"));
        // A null or empty "image" value shows the no_news placeholder set in the options.
        holder.imageLoader.displayImage(item.get("image"), holder.imageView, holder.options);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private LinearLayout headerLt;
        private ImageView imageView;
        private ImageLoader imageLoader;
        private DisplayImageOptions options;
        private String TAG;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            titleView = (TextView) itemView.findViewById(R.id.titleView);
            headerLt = (LinearLayout) itemView.findViewById(R.id.headerLt);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);

            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(App.getContext()));
            // no_news is shown while loading, for an empty URL and on failure.
            // resetViewBeforeLoading clears a recycled row's old picture before loading, and with
            // both caches off each bind fetches the image again.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.no_news)
                    .showImageForEmptyUri(R.drawable.no_news)
                    .showImageOnFail(R.drawable.no_news)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .considerExifParams(true)
                    .build();
        }

        @Override
        public void onClick(View v) {

        }
    }
}
