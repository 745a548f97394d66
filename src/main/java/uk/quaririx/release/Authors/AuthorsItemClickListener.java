/*
 * Callback that passes a tapped row's view and its adapter position.
 */
package uk.quaririx.release.Authors;

import android.view.View;

public interface AuthorsItemClickListener {
	void onItemClick(View v, int position);
}
