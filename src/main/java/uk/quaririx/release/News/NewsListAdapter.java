/*
 * Binds a list of maps to rows showing their "name". The constructor keeps the row layout and the
 * background switch. getView inflates a row only when none is recycled, colours the background
 * once at that point, and on every bind re-applies the title font and colour and the text.
 */
package uk.quaririx.release.News;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.R;

/**
 * Rows of AppService.rssList maps (a feed or a category of feeds), each showing its "name". With
 * a blurred background ("yes") the rows are see-through, else they take listbackground.
 */
public class NewsListAdapter extends ArrayAdapter<HashMap<String, String>> {

    private final int layout;
    private final String bg;

    public NewsListAdapter(Context context, int layout, ArrayList<HashMap<String, String>> list, String bg) {
        super(context, layout, list);
        this.layout = layout;
        this.bg = bg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
            // The background is set only on newly inflated rows; recycled rows keep it, which
            // holds because bg is fixed for the adapter. Color.parseColor throws on a malformed
            // listbackground.
            row.setBackgroundColor("yes".equals(bg) ? Color.TRANSPARENT : Color.parseColor(AppService.listbackground));
        }
        TextView title = row.findViewById(R.id.title);
        title.setTypeface(App.font_light);
        title.setTextColor(Color.parseColor(AppService.listtitle));
        // A map without "name" gives null, which TextView shows as empty text.
        title.setText(getItem(position).get("name"));
        return row;
    }
}
