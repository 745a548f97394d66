/*
 * Callback for a tap on a price list row, given its adapter position.
 */
package uk.quaririx.release.Pricelist;

import android.view.View;

public interface PricelistItemClickListener {
    void onItemClick(View view, int position);
}
