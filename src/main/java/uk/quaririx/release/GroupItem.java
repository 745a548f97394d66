/*
 * One top-level menu entry and its child entries, listed in the order the adapter shows them.
 */
package uk.quaririx.release;

import java.util.ArrayList;
import java.util.List;

class GroupItem {
    Integer groupPosition;
    String groupEnableDatetime;
    String groupApplicationId;
    String groupImage;
    String groupItemId;
    String groupLayoutview;
    String groupTitle;
    String groupCategoryId;
    String groupLink;
    String groupRssLink;
    /**
     * Starts empty, so a group with no children has a child count of zero.
     */
    List<ChildItem> items = new ArrayList<>();
}
