/*
 * Supplies list rows for comments, showing author, creation date and content, with replies
 * indented. Views are looked up and styled once per inflated row and kept in a ViewHolder in the
 * row's tag. For each position the adapter sets the header margin, the reply button's visibility
 * and the texts. It also sets a reply listener that opens CommentsFormActivity with the item id
 * and the comment's id as the parent.
 */
package uk.quaririx.release.Comments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.R;

public class CommentsAdapter extends ArrayAdapter<CommentsItem>{
	private Context context;
	private int layoutResourceId;
	private ArrayList<CommentsItem> data = new ArrayList<CommentsItem>();
	private int textSize;
	private int textSizeSmall;
	
	public CommentsAdapter(Context context, int layoutResourceId,
			ArrayList<CommentsItem> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		textSize = 16;
		textSizeSmall = 14;
		if (metrics.densityDpi > DisplayMetrics.DENSITY_HIGH) {
			textSize = 18;
			textSizeSmall = 16;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		
		// Colours, fonts and text size 20 for author and content are set only when a row is
		// inflated, so recycled rows keep them.
		if(row == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(layoutResourceId, null);
			holder.created = (TextView) row.findViewById(R.id.created);
			holder.author = (TextView) row.findViewById(R.id.author);
			holder.content = (TextView) row.findViewById(R.id.content);
			holder.reply = (Button) row.findViewById(R.id.reply);
			holder.headerLt = (LinearLayout) row.findViewById(R.id.headerLt);
			holder.author.setTextColor(Color.BLACK);
			holder.created.setTextColor(Color.BLACK);
			holder.content.setTextColor(Color.BLACK);
			holder.reply.setTextColor(Color.BLUE);
			holder.author.setTypeface(App.font_bold);
			holder.created.setTypeface(App.font_light);
			holder.content.setTypeface(App.font_light);
			holder.author.setTextSize(20);
			holder.content.setTextSize(20);
			
			row.setTag(holder);
		}
		else {
            holder = (ViewHolder)row.getTag();
        }
		
		CommentsItem item = data.get(position);
		
		// Fresh LayoutParams are set on every bind because rows are recycled: a row last used for
		// a reply would otherwise keep its indent when reused for a top-level comment.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// A parent_id of "0" marks a top-level comment, which gets no indent and a visible reply
		// button; replies get neither.
		if (item.getParentId().equals("0")) { 
			params.setMargins(0, 0, 0, 0);
			holder.reply.setVisibility(View.VISIBLE);
			holder.reply.setText(AppService.reply);
		}
		else {
			// 80 dp is converted to pixels for the left margin, giving for example 160 px on a
			// screen with density 2.0.
			float px = 80;
			Resources r = App.getContext().getResources();
			px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, r.getDisplayMetrics());
			
			holder.reply.setVisibility(View.GONE);
			params.setMargins((int) px, 0, 0, 0);
		}
		holder.headerLt.setLayoutParams(params);
		
		holder.created.setText(item.getCreatedDate());
		holder.author.setText(item.getAuthor());
		holder.content.setText(item.getContent());
		
		// The listener is replaced on every bind, so a recycled button opens the form for the
		// current comment, with that comment's id as the parent.
		final String itemId = item.getItemId();
		final String id = item.getId();
		holder.reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(context, CommentsFormActivity.class);
				i.putExtra("item_id", itemId);
				i.putExtra("parent_id", id);
				context.startActivity(i);
			}
			
		});
		
		return row;
	}

	static class ViewHolder {
		TextView created;
		TextView author;
		TextView content;
		Button reply;
		LinearLayout headerLt;
	}
	
}
