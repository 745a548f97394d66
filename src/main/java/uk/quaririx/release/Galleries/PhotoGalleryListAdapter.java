/*
 * Binds a list of galleries to a RecyclerView: each row shows the entry's name on a themed header
 * and its icon, loaded from the app domain. Taps on a row are passed to the listener supplied by
 * the caller, together with the row's current adapter position. Each ViewHolder builds its own
 * image options, with a no_news placeholder and caching turned off.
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

public class PhotoGalleryListAdapter extends RecyclerView.Adapter<PhotoGalleryListAdapter.ViewHolder>
{
    private ArrayList<HashMap<String, String>> items;
    private String TAG = "App";
    PhotoGalleryItemClickListener listener;

    public PhotoGalleryListAdapter(ArrayList<HashMap<String, String>> items, PhotoGalleryItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.photogallery_list_row, parent, false);
        final ViewHolder mViewHolder = new ViewHolder(v);
        // The caller's listener receives taps through this click handler, set once when the holder
        // is created.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it reflects moves made since binding.
                // RecyclerView reports NO_POSITION (-1) while the item is being removed.
                listener.onItemClick(v, mViewHolder.getAdapterPosition());
            }
        });
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        HashMap<String, String> hashMap = items.get(i);
        // Header and title colours are hex strings from AppService, applied again on every bind.
        holder.headerLt.setBackgroundColor(Color.parseColor(AppService.listbackground));
        holder.titleView.setTextColor(Color.parseColor(AppService.listtitle));
        holder.titleView.setTypeface(App.font_bold);
        holder.titleView.setText(hashMap.get("name"));
        // The icon value is a path relative to the app domain: img/g.png is loaded from domain +
        // img/g.png.
        String image = hashMap.get("icon");
        holder.imageLoader.displayImage(AppService.getAppDomain() + image,  holder.imageView, holder.options) ;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private LinearLayout headerLt;
        private ImageView imageView;
        private DisplayImageOptions options;
        private ImageLoader imageLoader;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            titleView = (TextView) itemView.findViewById(R.id.titleView);
            headerLt = (LinearLayout) itemView.findViewById(R.id.headerLt);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageLoader = ImageLoader.getInstance();
            // Each new holder calls init on the shared loader with a default configuration.
            imageLoader.init(ImageLoaderConfiguration.createDefault(App.getContext()));
            // The no_news image is shown while loading, for an empty URI and on failure. With both
            // memory and disk caching off, each bind downloads the icon again.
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
