/*
 * Callback for a tap on a gallery list row, given the row view and its adapter position.
 */
package uk.quaririx.release.Galleries;

import android.view.View;

public interface PhotoGalleryItemClickListener
{
    public void onItemClick(View view, int position);
}
