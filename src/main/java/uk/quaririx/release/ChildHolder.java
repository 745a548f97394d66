/*
 * Holds one child row's image and title views, reused through the row's tag.
 */
package uk.quaririx.release;

import android.widget.ImageView;
import android.widget.TextView;

class ChildHolder {
    ImageView child_image;
    TextView child_title;
}
