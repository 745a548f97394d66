/*
 * Holds one group row's image and title views, reused through the row's tag.
 */
package uk.quaririx.release;

import android.widget.ImageView;
import android.widget.TextView;

class GroupHolder {
    ImageView group_image;
    TextView group_title;
}
