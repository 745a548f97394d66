/*
 * Exercises the Events calendar, the Events item list and the event detail activity against rows
 * written straight into the general_views table. setUp builds the menu and then replaces the
 * table's rows with three events in category 1, whose dates are worked out from today so the
 * assertions hold on any run day. openEvents taps an Events child and lays the screen out, and
 * tapDay searches the calendar's nested views for a cell with a given date. The item helper builds
 * the detail activity from the data manager's first match for a date.
 */
package uk.quaririx.release.GeneralViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.timessquare.CalendarCellView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import uk.quaririx.release.AppService;
import uk.quaririx.release.MenuActivity;
import uk.quaririx.release.R;
import uk.quaririx.release.db.DatabaseHelper;
import uk.quaririx.release.db.GeneralViewsDM;

@RunWith(RobolectricTestRunner.class)
public class GeneralViewsTest {
    /**
     * One format both writes the inserted event dates and renders the calendar cells' dates in
     * tapDay, so the two sides compare as equal strings.
     */
    static final SimpleDateFormat DAY = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    MenuActivity menu;

    static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls into the next month or year as needed, so day(3) near the
        // end of December gives a date in January.
        c.add(Calendar.DAY_OF_YEAR, fromToday);
        return DAY.format(c.getTime());
    }

    /** Category 1 then holds 91 (today +2, and +800: out of range), 92 and 93 (+3). */
    @Before
    public void setUp() {
        menu = Robolectric.buildActivity(MenuActivity.class, new Intent()).setup().get();
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Every existing row is deleted, so category 1 holds only the three events inserted below.
        db.delete("general_views", null, null);
        // Each events value is a JSON object from index to date: the first event has two dates,
        // and the other two share one date.
        String[] events = {"{\"0\":\"" + day(2) + "\",\"1\":\"" + day(800) + "\"}", "{\"0\":\"" + day(3) + "\"}", "{\"0\":\"" + day(3) + "\"}"};
        for (int i = 0; i < 3; i++) {
            ContentValues v = new ContentValues();
            // Keys and values alternate in one array; the ids come out as 91, 92 and 93.
            String[] kv = {"lang", "en", "id", "9" + (i + 1), "catid", "1", "title", "Event " + (i + 1), "image", "images/concert.png",
                    "description", "<p>About it</p>", "events", events[i], "eventstart", "18:30", "eventend", "20:00"};
            for (int k = 0; k < kv.length; k += 2) v.put(kv[k], kv[k + 1]);
            db.insert("general_views", null, v);
        }
        db.close();
    }

    /** Taps the menu's Events child: 0 Calendar, 1 Shows. */
    View openEvents(int child) {
        ExpandableListView list = menu.findViewById(R.id.menuList);
        list.expandGroup(2);
        // The flat position comes from the packed child position, so the right child is tapped
        // whatever the other groups' expansion state; the view argument may be null here.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, child)), 0);
        shadowOf(Looper.getMainLooper()).idle();
        View screen = menu.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        // measure(0, 0) passes UNSPECIFIED specs so each view takes the size it wants, and the
        // tall layout gives every calendar cell a place.
        screen.measure(0, 0);
        screen.layout(0, 0, 1080, 10000);
        return screen;
    }

    static boolean tapDay(ViewGroup group, String day) throws Exception {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // Only cells of the current month are matched, so a padding cell from a neighbouring
            // month showing the same date is skipped.
            if (v instanceof CalendarCellView && ((CalendarCellView) v).isCurrentMonth()) {
                // The tag's getDate is found and made accessible through reflection because its
                // class is not public to this test.
                Method date = v.getTag().getClass().getMethod("getDate");
                date.setAccessible(true);
                // Returns what performClick returns, and false when no current-month cell in this
                // branch has the date, so the search goes on through the rest.
                if (DAY.format((Date) date.invoke(v.getTag())).equals(day)) return v.performClick();
            } else if (v instanceof ViewGroup && tapDay((ViewGroup) v, day)) {
                return true;
            }
        }
        return false;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void calendarTapOpensTheOneItemOrListsSeveralAndIgnoresOtherDays() throws Exception {
        ViewGroup calendar = (ViewGroup) openEvents(0);
        // Tomorrow has no event, so the tap starts no activity.
        assertTrue(tapDay(calendar, day(1)));
        assertNull(shadowOf(menu).getNextStartedActivity());

        // Only event 91 falls two days ahead, so the tap opens its detail directly and passes the
        // tapped date.
        assertTrue(tapDay(calendar, day(2)));
        Intent item = shadowOf(menu).getNextStartedActivity();
        assertEquals(GeneralViewsItemActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("91", ((GeneralViewsItem) item.getSerializableExtra("list")).getId());
        assertEquals(day(2), item.getStringExtra("selected_date"));

        // Events 92 and 93 share the third day, so the tap opens a list of both instead of a
        // detail screen.
        assertTrue(tapDay(calendar, day(3)));
        shadowOf(Looper.getMainLooper()).idle();
        GeneralViewsFragment list = (GeneralViewsFragment) menu.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(2, ((ListView) list.getView().findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void itemsListShowsTheCategoryAndATapOpensTheItem() {
        ListView list = openEvents(1).findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Event 2", text(list.getChildAt(1), R.id.title));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent item = shadowOf(menu).getNextStartedActivity();
        assertEquals("Event 2", ((GeneralViewsItem) item.getSerializableExtra("list")).getTitle());
        // Opened from the list rather than the calendar, the item gets an empty selected date.
        assertEquals("", item.getStringExtra("selected_date"));
    }

    View item(String date) {
        GeneralViewsDM dm = new GeneralViewsDM(RuntimeEnvironment.getApplication());
        dm.open();
        // The data manager is opened and closed around the query, and the first event that matches
        // language, category and date is passed as the serialized "list" extra.
        Intent intent = new Intent().putExtra("list", dm.getGvInfo("en", "1", date).get(0)).putExtra("categoryId", "1").putExtra("selected_date", date);
        dm.close();
        return Robolectric.buildActivity(GeneralViewsItemActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    @Test
    public void itemShowsAndItsCommentsButtonOnlyWithACommentsType() {
        View item = item(day(2));
        assertEquals("Event 1", text(item, R.id.title));
        assertEquals("About it", text(item, R.id.description).trim());
        // The date shown is the selected date, and the time joins eventstart and eventend with " -
        // ".
        assertEquals(day(2) + " 18:30 - 20:00", text(item, R.id.date) + " " + text(item, R.id.time));

        item.findViewById(R.id.commentsBtn).performClick();
        Intent comments = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("91", comments.getStringExtra("item_id"));
        assertEquals("quaririx", comments.getStringExtra("shortname"));
        assertEquals("comments", comments.getStringExtra("type"));

        // commentstype is static and shared by later tests, so it is restored even if the
        // assertion fails.
        String type = AppService.commentstype;
        AppService.commentstype = "";
        try {
            assertEquals(View.GONE, item(day(2)).findViewById(R.id.commentsBtn).getVisibility());
        } finally {
            AppService.commentstype = type;
        }
    }
}
