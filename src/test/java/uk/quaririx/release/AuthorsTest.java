/*
 * Checks the authors section through MenuActivity. It covers two levels of categories, then the
 * authors of a leaf category with one social icon per link, and back navigation that restores each
 * level and its title. It also covers an empty category, whole-id matching in comma-separated
 * category lists, holder recycling, and how a link opens with and without a network. The helpers
 * find the RecyclerView in content_frame after draining the main looper, and lay it out so that
 * its rows exist as children.
 */
package uk.quaririx.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import uk.quaririx.release.Authors.AuthorsAdapter;
import uk.quaririx.release.Authors.AuthorsFragment;
import uk.quaririx.release.Authors.AuthorsListFragment;
import uk.quaririx.release.WebView.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class AuthorsTest {

    /**
     * Built fresh by setUp for each test; the helpers reach the fragments through the static
     * MenuActivity.fm, so they act on whatever this menu shows.
     */
    MenuActivity menu;

    @Before
    public void setUp() {
        // Each test has a fresh database; reload the content so that it is filled again.
        AppService.content = null;
        // MenuActivity is built directly with an empty intent rather than through the launch
        // chain.
        menu = Robolectric.buildActivity(MenuActivity.class, new Intent()).setup().get();
    }

    /** The list shown in content_frame, laid out so that its rows exist. */
    static RecyclerView shown() {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = MenuActivity.fm.findFragmentById(R.id.content_frame).getView().findViewById(R.id.recyclerView);
        // measure(0, 0) passes UNSPECIFIED specs; layout then gives 600 by 4000, so every row of
        // the small test lists is attached and getChildAt(row) matches the adapter position.
        list.measure(0, 0);
        list.layout(0, 0, 600, 4000);
        return list;
    }

    static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.titleView)).getText().toString();
    }

    static LinearLayout icons(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.socialView);
    }

    /**
     * Opens Authors, then the first row twice, which reaches the authors of Poets' subcategory
     * Modern.
     */
    RecyclerView modernAuthors() {
        menu.open("authors", "1", "Authors", "", "", "no");
        shown().getChildAt(0).performClick();
        shown().getChildAt(0).performClick();
        return shown();
    }

    @Test
    public void authorsEntryListsCategoriesThenNextLevelThenTheAuthorsWithTheirIcons() {
        menu.open("authors", "1", "Authors", "", "", "no");
        RecyclerView list = shown();
        // The top level lists the two categories in stored order.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Poets", title(list, 0));
        assertEquals("Novelists", title(list, 1));

        // Poets has a subcategory: the next level of categories.
        list.getChildAt(0).performClick();
        list = shown();
        assertTrue(MenuActivity.fm.findFragmentById(R.id.content_frame) instanceof AuthorsListFragment);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Modern", title(list, 0));

        // Modern has none: its authors, "3,12" and "12" both holding 12, one icon per url id.
        list.getChildAt(0).performClick();
        list = shown();
        assertTrue(MenuActivity.fm.findFragmentById(R.id.content_frame) instanceof AuthorsFragment);
        assertEquals("Modern", ((TextView) menu.findViewById(R.id.screenTitle)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ada Byron", title(list, 0));
        assertEquals("Poems of the sea", ((TextView) list.getChildAt(0).findViewById(R.id.subtitleView)).getText().toString());
        assertEquals("Tom Reed", title(list, 1));
        assertEquals(2, icons(list, 0).getChildCount());
        assertEquals("1", icons(list, 0).getChildAt(0).getTag());
        assertEquals(1, icons(list, 1).getChildCount());
        assertEquals("2", icons(list, 1).getChildAt(0).getTag());

        // Back twice: each level shows its own rows and title again.
        menu.onBackPressed();
        assertEquals("Modern", title(shown(), 0));
        menu.onBackPressed();
        list = shown();
        assertEquals("Authors", ((TextView) menu.findViewById(R.id.screenTitle)).getText().toString());
        assertEquals("Novelists", title(list, 1));
    }

    @Test
    public void aCategoryWithoutAuthorsShowsNoItemsAndTheCommaListMatchesWholeIds() {
        menu.open("authors", "1", "Authors", "", "", "no");
        // Novelists has no authors, so the list is empty and the noitems toast is shown.
        shown().getChildAt(1).performClick();
        assertEquals(0, shown().getAdapter().getItemCount());
        assertEquals(AppService.noitems, ShadowToast.getTextOfLatestToast());

        // "3,12" holds 3 but not 1.
        MenuActivity.fm.beginTransaction().replace(R.id.content_frame, AuthorsFragment.newInstance("1", "One")).commit();
        assertEquals(0, shown().getAdapter().getItemCount());
        MenuActivity.fm.beginTransaction().replace(R.id.content_frame, AuthorsFragment.newInstance("3", "Three")).commit();
        RecyclerView list = shown();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Ada Byron", title(list, 0));
    }

    @Test
    public void aRecycledHolderShowsOnlyTheIconsOfItsRow() {
        // Binds one holder to row 0 twice, then to row 1. The icon count must follow the row bound
        // last, so a bind must drop the icons of the earlier bind instead of adding to them.
        AuthorsAdapter adapter = new AuthorsAdapter(AppService.authorsList);
        ViewGroup parent = new FrameLayout(menu);
        AuthorsAdapter.ViewHolder holder = adapter.createViewHolder(parent, 0);
        LinearLayout social = holder.itemView.findViewById(R.id.socialView);
        adapter.bindViewHolder(holder, 0);
        assertEquals(2, social.getChildCount());
        adapter.bindViewHolder(holder, 0);
        assertEquals(2, social.getChildCount());
        adapter.bindViewHolder(holder, 1);
        assertEquals(1, social.getChildCount());
    }

    @Test
    public void aLinkOpensInAppOrInAViewerOrTellsThereIsNoInternet() throws InterruptedException {
        LinearLayout social = icons(modernAuthors(), 0);
        Context app = RuntimeEnvironment.getApplication();

        // Homepage, openinapp yes: WebViewActivity, a new task from the application context.
        social.getChildAt(0).performClick();
        // The start goes through the application context, so it is read from the application's
        // shadow, not the menu's.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:8765/site/ada.html", web.getStringExtra("url"));
        assertEquals("Homepage", web.getStringExtra("name"));
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Blog, openinapp no: the http link goes to a viewer.
        social.getChildAt(1).performClick();
        // The viewer intent arrives asynchronously, so it is polled up to 50 times at 20 ms, about
        // one second.
        Intent view = null;
        for (int i = 0; i < 50 && view == null; i++) {
            Thread.sleep(20);
            view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost:8765/site/blog.html", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Without a network: the nointernet message and nothing started.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        social.getChildAt(1).performClick();
        // The short sleep gives any asynchronous start time to appear before the test asserts that
        // none did.
        Thread.sleep(100);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(AppService.nointernet, ShadowToast.getTextOfLatestToast());
    }
}
