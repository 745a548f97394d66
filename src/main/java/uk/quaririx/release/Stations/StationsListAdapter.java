/*
 * Binds station maps to rows with name, image and an optional share button. The constructor keeps
 * the activity, layout, list and share switch, and initialises the image loader before any getView
 * can call displayImage. getView styles new rows once. On every bind it sets the name, image,
 * share visibility and a share handler that captures that row's station.
 */
package uk.quaririx.release.Stations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.R;

/**
 * Lists stations: name, image (a path on the app domain) and, when share is on, a share button.
 */
public class StationsListAdapter extends ArrayAdapter<HashMap<String, String>> {
    /**
     * Used to start the share chooser; context is passed to super separately.
     */
    private final Activity activity;
    private final int layoutResourceId;
    /**
     * The same list given to super, so getCount and data.get(position) read one list.
     */
    private final ArrayList<HashMap<String, String>> data;
    private final boolean share;

    public StationsListAdapter(Activity activity, Context context, int layoutResourceId,
            ArrayList<HashMap<String, String>> data, boolean share) {
        super(context, layoutResourceId, data);
        this.activity = activity;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
        this.share = share;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(App.getContext()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Background, font and colour are set only on newly inflated rows; recycled rows keep
        // them.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
            ((LinearLayout) row.findViewById(R.id.rowLnr)).setBackgroundColor(Color.parseColor(AppService.listbackground));
            TextView name = row.findViewById(R.id.name);
            name.setTypeface(App.font_bold);
            name.setTextColor(Color.parseColor(AppService.listtitle));
        }
        final HashMap<String, String> item = data.get(position);
        ((TextView) row.findViewById(R.id.name)).setText(item.get("name"));
        // Loaded on every bind, so a recycled row gets the image of its new station; the path is
        // joined to the domain as it stands.
        ImageLoader.getInstance().displayImage(AppService.getAppDomain() + item.get("image"), (ImageView) row.findViewById(R.id.image));

        View shareBtn = row.findViewById(R.id.shareBtn);
        // Set on every bind, though share is fixed per adapter.
        shareBtn.setVisibility(share ? View.VISIBLE : View.GONE);
        // Replaced on every bind so a recycled row shares its current station rather than the one
        // it showed before.
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, item.get("name"));
                // The shared text is the name, a space, then the stream value; a map without
                // "stream" yields the text "null" through string concatenation.
                send.putExtra(Intent.EXTRA_TEXT, item.get("name") + " " + item.get("stream"));
                activity.startActivity(Intent.createChooser(send, item.get("name")));
            }
        });
        return row;
    }
}
