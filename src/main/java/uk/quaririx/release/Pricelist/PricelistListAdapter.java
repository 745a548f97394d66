/*
 * Binds price list categories, each a string map with name and image values, into clickable
 * RecyclerView rows built from pricelist_list_row. Each created row forwards taps to the
 * PricelistItemClickListener given to the constructor, passing the row's current adapter position.
 * onBindViewHolder styles the row from AppService and App and fills its title and image.
 */
package uk.quaririx.release.Pricelist;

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

public class PricelistListAdapter extends RecyclerView.Adapter<PricelistListAdapter.ViewHolder> {

    private ArrayList<HashMap<String, String>> items;
    private String TAG = "App";
    PricelistItemClickListener listener;

    public PricelistListAdapter(ArrayList<HashMap<String, String>> items, PricelistItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public PricelistListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Создаем новый вид
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pricelist_list_row, parent, false);
        // Final so the click listener below can read the holder's position when a tap happens
        // rather than when the row is created.
        final ViewHolder mViewHolder = new ViewHolder(view);
        // Set after the ViewHolder constructor registered itself as the row's click listener; a
        // view keeps one click listener, so this one replaces it and the holder's onClick is not
        // called.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's position at tap time, or
                // RecyclerView.NO_POSITION (-1) while the row has no position, such as during
                // removal.
                listener.onItemClick(v, mViewHolder.getAdapterPosition());
            }
        });
        return mViewHolder;
    }

    // Заменить контент вида (вызывается layout manager-ом)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        HashMap<String, String> map = items.get(position);

        // Style is reapplied on each bind; Color.parseColor throws IllegalArgumentException for a
        // string it cannot read as a colour.
        holder.headerLt.setBackgroundColor(Color.parseColor(AppService.listbackground));
        holder.titleView.setTextColor(Color.parseColor(AppService.listtitle));

        holder.titleView.setTypeface(App.font_bold);

        // Fill the views from the item's data
        holder.titleView.setText(map.get("name"));

        // Missing image values and failed loads show the no_news drawable.
        holder.imageLoader.displayImage(map.get("image"), holder.imageView, holder.options);

    }

    // Вернуть размер данного набора (вызывается layout manager-ом)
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



        public ViewHolder(View itemView) {
            // Хранит ссылку на вид
            super(itemView);
            itemView.setOnClickListener(this);

            titleView = (TextView) itemView.findViewById(R.id.titleView);
            headerLt = (LinearLayout) itemView.findViewById(R.id.headerLt);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            // The same singleton loader and options as the item adapter: recycled images are
            // cleared before loading, images are cached in memory and on disk, and EXIF rotation
            // is honoured.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(App.getContext()));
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
