/*
 * Robolectric tests of the price list screen, driven through a MenuActivity opened on the
 * pricelist entry. Each test taps rows in the RecyclerView returned by AuthorsTest.shown(). It
 * then checks which fragment fills the content frame, the row texts and the screen title, and
 * presses back to see each level restored. A category with a subcategory leads to a
 * PricelistListFragment, and one without leads to a PricelistFragment of items.
 */
package uk.quaririx.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import uk.quaririx.release.Pricelist.PricelistFragment;
import uk.quaririx.release.Pricelist.PricelistListFragment;

@RunWith(RobolectricTestRunner.class)
public class PricelistTest {

    MenuActivity menu;

    @Before
    public void setUp() {
        // Each test has a fresh database; reload the content so that it is filled again.
        AppService.content = null;
        menu = Robolectric.buildActivity(MenuActivity.class, new Intent()).setup().get();
        // setup() has already taken the activity through create, start and resume, so its views
        // exist before open() runs. "Price list" is the title that the back presses in the first
        // test expect to see again.
        menu.open("pricelist", "1", "Price list", "", "", "no");
    }

    /**
     * The row is a child view of the list, not an adapter position, so this only reads rows that
     * have been bound to views; otherwise getChildAt() gives null.
     */
    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void pricelistEntryListsCategoriesThenNextLevelThenTheItems() {
        RecyclerView list = AuthorsTest.shown();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Drinks", text(list, 0, R.id.titleView));
        assertEquals("Food", text(list, 1, R.id.titleView));

        // Food has a subcategory: the next level.
        list.getChildAt(1).performClick();
        list = AuthorsTest.shown();
        // MenuActivity.fm is read statically to see which fragment the tap put in the content
        // frame.
        assertTrue(MenuActivity.fm.findFragmentById(R.id.content_frame) instanceof PricelistListFragment);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Breakfast", text(list, 0, R.id.titleView));

        // Breakfast has none: its items, "31,32" holding 32.
        list.getChildAt(0).performClick();
        list = AuthorsTest.shown();
        assertTrue(MenuActivity.fm.findFragmentById(R.id.content_frame) instanceof PricelistFragment);
        assertEquals("Breakfast", ((TextView) menu.findViewById(R.id.screenTitle)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Tea", text(list, 0, R.id.titleView));
        assertEquals("Pot for one", text(list, 0, R.id.subtitleView));
        assertEquals("2.50", text(list, 0, R.id.priceView));

        // Back twice: each level shows its own rows and title again.
        menu.onBackPressed();
        assertEquals("Breakfast", text(AuthorsTest.shown(), 0, R.id.titleView));
        menu.onBackPressed();
        assertEquals("Drinks", text(AuthorsTest.shown(), 0, R.id.titleView));
        assertEquals("Price list", ((TextView) menu.findViewById(R.id.screenTitle)).getText().toString());
    }

    @Test
    public void aLeafListsAllItsItemsAndAnEmptyCategoryShowsNoItems() {
        AuthorsTest.shown().getChildAt(0).performClick();
        RecyclerView list = AuthorsTest.shown();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Espresso", text(list, 0, R.id.titleView));
        assertEquals("2.10", text(list, 0, R.id.priceView));
        // Tea also appears under Breakfast in the first test, so one item can be listed under more
        // than one category.
        assertEquals("Tea", text(list, 1, R.id.titleView));

        // "31,32" does not hold 3.
        MenuActivity.fm.beginTransaction().replace(R.id.content_frame, PricelistFragment.newInstance("3", "Three")).addToBackStack(null).commit();
        assertEquals(0, AuthorsTest.shown().getAdapter().getItemCount());
        assertEquals(AppService.noitems, ShadowToast.getTextOfLatestToast());

        // Back shows the first category's items and title again.
        menu.onBackPressed();
        assertEquals(2, AuthorsTest.shown().getAdapter().getItemCount());
        assertEquals("Drinks", ((TextView) menu.findViewById(R.id.screenTitle)).getText().toString());
    }
}
