/*
 * Feeds a two-level menu, with groups and their children, to AnimatedExpandableListView. setData
 * stores the list in a static field, so every adapter instance reads the same data, and it must
 * run before the list asks for counts or rows. Each row view keeps a holder in its tag, so a
 * recycled view skips the inflate and lookups and only has its text and image reset. Title colour
 * comes from AppService.menutitle and fonts come from App. Images load through Universal Image
 * Loader with transparent placeholders and caching in memory and on disk.
 */
package uk.quaririx.release;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import uk.quaririx.release.widgets.AnimatedExpandableListView;

public class MenuAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * Static, so a later setData call from any instance replaces the data every adapter shows; it
     * is null until setData is first called.
     */
    static List<GroupItem> items;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public MenuAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();

        // Sets up the shared ImageLoader with default settings from the application context every
        // time an adapter is constructed.
        imageLoader.init(ImageLoaderConfiguration.createDefault(App.getContext()));

        // Empty URIs, failed loads and loads in progress all show transparent, so a missing
        // picture leaves a blank space rather than a placeholder icon.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)
                .showImageOnLoading(android.R.color.transparent) // resource or drawable
                .resetViewBeforeLoading(false)  // default
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public void setData(List<GroupItem> items) {
        MenuAdapter.items = items;
    }

    @Override
    public ChildItem getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are bare positions, so a child's id is unique only within its group and stays stable
        // only while the list keeps its order.
        return childPosition;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        ChildItem item = getChild(groupPosition, childPosition);
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.child_item, parent, false);
            holder.child_title = (TextView) convertView.findViewById(R.id.child_title);
            holder.child_image = (ImageView) convertView.findViewById(R.id.child_image);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // Color.parseColor throws IllegalArgumentException unless menutitle is a colour string
        // such as "#FFFFFF" or a known name.
        holder.child_title.setTextColor(Color.parseColor(AppService.menutitle));
        holder.child_title.setTypeface(App.font_light);
        // setTextSize(float) uses sp, so child titles are 20sp, two smaller than the 22sp group
        // titles.
        holder.child_title.setTextSize(20);
        holder.child_title.setText(item.childTitle);

        // A recycled row keeps its old picture until the new load sets the image view, because
        // resetViewBeforeLoading is false.
        imageLoader.displayImage(item.childImage, holder.child_image, options);

        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return items.get(groupPosition).items.size();
    }

    @Override
    public GroupItem getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        GroupItem item = getGroup(groupPosition);
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.group_item, parent, false);
            holder.group_title = (TextView) convertView.findViewById(R.id.group_title);
            holder.group_image = (ImageView) convertView.findViewById(R.id.group_image);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        holder.group_title.setTextColor(Color.parseColor(AppService.menutitle));
        holder.group_title.setTypeface(App.font_bold);
        holder.group_title.setTextSize(22);
        holder.group_title.setText(item.groupTitle);

        imageLoader.displayImage(item.groupImage, holder.group_image, options);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Group ids are positions as well, so stable ids hold only while the groups keep their
        // order.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
