/*
 * Feeds a GridView with one tile per gallery entry, loading each entry's url_image through the
 * shared Universal Image Loader with memory and disk caching. A progress bar on each tile follows
 * the download. Tiles are inflated once and reused through a ViewHolder kept in the view's tag,
 * and each reuse starts a fresh display request for the new position. Tile height is fixed in dp
 * and is larger on tablets.
 */
package uk.quaririx.release.Galleries;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

import uk.quaririx.release.App;
import uk.quaririx.release.R;

/**
 * Adapter for the photo gallery GridView
 */
public class PhotoGalleryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * This is the same list object the creating fragment holds. The adapter only reads it.
     */
    private ArrayList<HashMap<String, String>> photoGalleryList;

    public PhotoGalleryAdapter(Context context, ArrayList<HashMap<String, String>> photoGalleryList) {
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // Every adapter construction calls init on the singleton loader with a default
        // configuration built from the application context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(App.getContext()));
        // Transparent placeholders for loading, empty and failed URIs leave the tile blank rather
        // than showing an icon. resetViewBeforeLoading(false) keeps the previous bitmap in a
        // recycled tile until the new one arrives.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .showImageForEmptyUri(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        this.photoGalleryList = photoGalleryList;
    }

    @Override
    public int getCount() {
        return photoGalleryList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only identifies an entry while the list keeps
        // its order.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.photo_gallery_grid_image, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.image);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
            holder.box = (FrameLayout) view.findViewById(R.id.box);
            // Height in dp is 120, or 220 when the isTablet resource flag is set. It is converted
            // to pixels by screen density: for example, 120 dp at density 1.5 gives 180 px, and
            // the int cast drops any fraction.
            int height = 120;
            boolean is_tablet = App.getContext().getResources().getBoolean(R.bool.isTablet);
            if (is_tablet) {
                height = 220;
            }
            float val = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, App.getContext().getResources().getDisplayMetrics());
            ViewGroup.LayoutParams params = holder.box.getLayoutParams();
            params.height = (int) val;
            holder.box.setLayoutParams(params);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // An entry with no image carries an empty url_image, and the empty-URI option then shows
        // the transparent placeholder.
        imageLoader.displayImage(photoGalleryList.get(position).get("url_image"),  holder.imageView, options, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                holder.progressBar.setProgress(0);
                holder.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                holder.progressBar.setVisibility(View.GONE);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // This is the percentage of bytes received: 512 of 2048 gives 25.
                holder.progressBar.setProgress(Math.round(100.0f * current / total));
            }
        }) ;
        return view;
    }
    /**
     * Caches a tile's three subviews so that getView looks them up only when a tile is first
     * inflated.
     */
    static class ViewHolder {
        ImageView imageView;
        FrameLayout box;
        ProgressBar progressBar;
    }

}
