/*
 * Walks the News category tree and the RSS entry from a push-style start, reusing the start,
 * loadedList and text helpers from MessagesTest. Category lists are checked straight after start,
 * while feeds load asynchronously and are waited for with loadedList. Tapping a feed row starts
 * NewsItemActivity with the whole item list, and the last test builds that viewer, pages through
 * it and closes it.
 */
package uk.quaririx.release;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static uk.quaririx.release.MessagesTest.loadedList;
import static uk.quaririx.release.MessagesTest.start;
import static uk.quaririx.release.MessagesTest.text;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.quaririx.release.News.NewsItem;
import uk.quaririx.release.News.NewsItemActivity;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    static String title(MenuActivity menu) {
        return ((TextView) menu.findViewById(R.id.screenTitle)).getText().toString();
    }

    static Intent tapItem(MenuActivity menu, ListView list, int position) {
        // Position and id are passed as the same value and no row view is needed; the helper
        // returns the intent the tap started, or null if none.
        list.performItemClick(null, position, position);
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void newsEntryListsItsCategoryAParentOpensTheNextLevelALeafItsFeed() throws Exception {
        MenuActivity menu = start("1", "105");
        ListView list = menu.findViewById(R.id.listView);
        assertEquals("News", title(menu));
        // Unlike feeds, the category list is set during start, so it can be read without waiting.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("World", text(list.getAdapter().getView(0, null, list), R.id.title));
        assertEquals("Local", text(list.getAdapter().getView(1, null, list), R.id.title));

        // World is the parent of Europe: the next level.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The next level replaces the list screen, so the ListView is looked up again rather than
        // reused.
        list = menu.findViewById(R.id.listView);
        assertEquals("World", title(menu));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Europe", text(list.getAdapter().getView(0, null, list), R.id.title));

        // Europe is a leaf: its feed.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Europe", title(menu));
        // A leaf category opens its feed, which loads asynchronously, hence the wait here.
        list = loadedList(menu);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Rail link opens", text(row, R.id.title));
        assertEquals(View.VISIBLE, row.findViewById(R.id.date).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFeedWithoutDatesListsItsItemsWithoutDateAndTime() throws Exception {
        MenuActivity menu = start("1", "105");
        ((ListView) menu.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = loadedList(menu);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Library extends hours", text(row, R.id.title));
        // When the feed gives no dates, each row hides both its date and its time, and the item
        // passed on carries empty strings for them.
        assertEquals(View.GONE, row.findViewById(R.id.date).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.time).getVisibility());
        ArrayList<NewsItem> items = (ArrayList<NewsItem>) tapItem(menu, list, 0).getSerializableExtra("list");
        assertEquals("", items.get(0).getDate());
        assertEquals("", items.get(0).getTime());
    }

    @Test
    public void rssEntryReadsItsFeedATapOpensTheViewerThatPagesAndCloses() throws Exception {
        MenuActivity menu = start("2", "106");
        assertEquals("Headlines", title(menu));
        ListView list = loadedList(menu);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Winter market", text(list.getAdapter().getView(1, null, list), R.id.title));

        Intent item = tapItem(menu, list, 1);
        assertEquals("news", item.getStringExtra("src"));
        // setup() builds the viewer from the tap's intent, which carries the source "news", the
        // list and the tapped position.
        NewsItemActivity viewer = Robolectric.buildActivity(NewsItemActivity.class, item).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // Pages are tagged with their position, so findViewWithTag finds the page for item 1
        // whatever order the pager keeps its children in.
        View page = pager.findViewWithTag(1);
        assertEquals("Winter market", text(page, R.id.title));
        assertEquals("16 December 2026", text(page, R.id.date));
        assertEquals("14:00", text(page, R.id.time));
        assertEquals("Stalls open in the square.", text(page, R.id.description));

        // Without smooth scrolling the switch happens at once, and page 0 already exists as the
        // neighbour of page 1.
        pager.setCurrentItem(0, false);
        assertEquals("Harbour reopens", text(pager.findViewWithTag(0), R.id.title));
        viewer.findViewById(R.id.closeBtn).performClick();
        assertTrue(viewer.isFinishing());
    }
}
