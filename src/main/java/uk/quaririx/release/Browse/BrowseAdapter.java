/*
 * Supplies the rows of a category list: each row shows the "name" entry of one map from the data
 * list, with an icon and colours taken from the AppService theme settings. A row is inflated and
 * styled once, then recycled through a ViewHolder kept in its tag, so only the name text changes
 * from one position to the next.
 */
package uk.quaririx.release.Browse;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.R;

public class BrowseAdapter extends ArrayAdapter<HashMap<String, String>>{
	private Context context;
	private int layoutResourceId;
	private String hasBlur;
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private int txtSize;
	
	public BrowseAdapter(Context context, int layoutResourceId,
			ArrayList<HashMap<String, String>> data, String hasBlur) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.hasBlur = hasBlur;
		
		// Text size depends on screen density: above DENSITY_HIGH (240 dpi), for example on a 320
		// dpi screen, names use 22 instead of 18.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		txtSize = 18;
		if (metrics.densityDpi > DisplayMetrics.DENSITY_HIGH) {
			txtSize = 22;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		
		
		// The font, colours and theme icon are applied only when a new row is inflated, and a
		// recycled row keeps them, so anything that varies by position must be set after this
		// if/else.
		if(row == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(layoutResourceId, null);
			holder.rowLnr = (LinearLayout) row.findViewById(R.id.rowLnr);
			holder.icon = (ImageView) row.findViewById(R.id.icon);
			holder.name = (TextView) row.findViewById(R.id.name);
			holder.name.setTextSize(txtSize);
			holder.name.setTypeface(App.font_bold);
			holder.name.setTextColor(Color.parseColor(AppService.listtitle));
			holder.rowLnr.setBackgroundColor(Color.parseColor(AppService.listbackground));
			
			// The "light" theme gets the dark icon; a null maintheme falls through to the default
			// icon.
			if (AppService.maintheme != null && AppService.maintheme.equals("light")) {
				holder.icon.setImageResource(R.drawable.category_icon_dark);
			}
			else {
				holder.icon.setImageResource(R.drawable.category_icon);
			}
			
			holder.icon.setBackgroundColor(Color.parseColor(AppService.mainbackground));
			
			row.setTag(holder);
		}
		else {
            holder = (ViewHolder)row.getTag();
        }
		
		// Only the name is rebound for each position, because every other property is the same on
		// all rows.
		HashMap<String, String> item = data.get(position);
		
		holder.name.setText(item.get("name"));
		
		return row;
	}
	
	static class ViewHolder {
		LinearLayout rowLnr;
		ImageView icon;
		TextView name;
		
	}
	
}
