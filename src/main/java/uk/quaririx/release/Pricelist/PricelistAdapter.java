/*
 * Binds price list items, each a string map with title, subtitle, price and image values, into
 * RecyclerView rows built from pricelist_row. onCreateViewHolder inflates a row, and the
 * ViewHolder looks up its views and prepares the Universal Image Loader and display options once
 * per row. onBindViewHolder then restyles the row from the AppService colours and App fonts and
 * fills it from the map at that position. The row count is the size of the list passed to the
 * constructor.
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

public class PricelistAdapter extends RecyclerView.Adapter<PricelistAdapter.ViewHolder> {

    /**
     * Held by reference from the constructor, so the rows reflect whatever list the caller passed
     * in.
     */
    private ArrayList<HashMap<String, String>> items;
    private String TAG = "App";

    public PricelistAdapter(ArrayList<HashMap<String, String>> items) {
        this.items = items;
    }

    @Override
    public PricelistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Создаем новый вид
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pricelist_row, parent, false);
        return new PricelistAdapter.ViewHolder(v);
    }


    // Заменить контент вида (вызывается layout manager-ом)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        HashMap<String, String> map = items.get(position);

        // Colours and fonts are set on every bind, not once per holder; Color.parseColor throws
        // IllegalArgumentException if an AppService string is not a colour it recognises, such as
        // "#RRGGBB".
        holder.headerLt.setBackgroundColor(Color.parseColor(AppService.listbackground));
        holder.titleView.setTextColor(Color.parseColor(AppService.listtitle));
        holder.subtitleView.setTextColor(Color.parseColor(AppService.listtitle));
        holder.priceView.setTextColor(Color.parseColor(AppService.listtitle));

        holder.titleView.setTypeface(App.font_bold);
        holder.subtitleView.setTypeface(App.font_light);
        holder.priceView.setTypeface(App.font_light);

        // Sizes are in scaled pixels, the default unit of setTextSize(float).
        holder.titleView.setTextSize(18);
        holder.subtitleView.setTextSize(16);
        holder.priceView.setTextSize(16);

        // Fill the views from the item's data
        holder.titleView.setText(map.get("title"));
        holder.subtitleView.setText(map.get("subtitle"));
        holder.priceView.setText(map.get("price"));

        // A null or empty image value shows the no_news drawable, as does a failed load; the same
        // drawable shows while loading.
        holder.imageLoader.displayImage(map.get("image"), holder.imageView, holder.options);

    }

    // Вернуть размер данного набора (вызывается layout manager-ом)
    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView subtitleView;
        private TextView priceView;
        private LinearLayout headerLt;
        private ImageView imageView;
        private ImageLoader imageLoader;
        private DisplayImageOptions options;

        public ViewHolder(View itemView) {
            // Хранит ссылку на вид
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.titleView);
            subtitleView = (TextView) itemView.findViewById(R.id.subtitleView);
            priceView = (TextView) itemView.findViewById(R.id.priceView);
            headerLt = (LinearLayout) itemView.findViewById(R.id.headerLt);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            // getInstance returns the library's single loader, so every holder configures the same
            // shared object with the default settings.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(App.getContext()));
            // resetViewBeforeLoading clears a recycled row's old image before the new one loads;
            // images are cached in memory and on disk and rotated by their EXIF data.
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

    }

}
