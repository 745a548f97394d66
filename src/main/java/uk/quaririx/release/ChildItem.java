/*
 * One child entry in the menu list, shown by MenuAdapter with its title and image.
 */
package uk.quaririx.release;

class ChildItem {
    String childEnableDatetime;
    String childApplicationId;
    Integer childPosition;
    String childItemId;
    String childLayoutview;
    String childTitle;
    String childCategoryId;
    String childLink;
    String childRssLink;
    String childImage;
}
