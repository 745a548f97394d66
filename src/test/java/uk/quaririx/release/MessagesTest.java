/*
 * Checks the Messages list, its refresh, and the share, mail and tap actions on a message. Each
 * test starts MenuActivity as a tapped push with an application and item id, and the list is
 * filled asynchronously from the server at the local address, so waitFor polls while idling the
 * main looper. Tests change static AppService settings (language, the share switch, the program
 * time zone), and restoreSettings puts them back after each test. Rows are read by calling the
 * adapter's getView, and a refresh is started by calling the SwipeRefreshLayout's listener
 * directly.
 */
package uk.quaririx.release;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import uk.quaririx.release.Messages.MessagesAdapter;
import uk.quaririx.release.News.NewsItem;
import uk.quaririx.release.News.NewsItemActivity;
import uk.quaririx.release.widgets.TinyUrl;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /** MenuActivity opening the entry (applicationid, itemid) as a tapped push does. */
    static MenuActivity start(String applicationId, String itemId) {
        // The two extras are the ones a push notification intent carries; setup() then runs the
        // activity up to resumed, and idling delivers the posted work.
        Intent intent = new Intent().putExtra("fcm_application_id", applicationId).putExtra("fcm_id", itemId);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s; the last assertion fails the test if the
        // condition never became true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static ListView loadedList(MenuActivity menu) throws InterruptedException {
        final ListView list = menu.findViewById(R.id.listView);
        // The adapter is only set once the asynchronous load has finished, so a non-null adapter
        // means the rows are in.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static void pull(MenuActivity menu) throws Exception {
        // onRefresh is called on the private mListener field, reached through reflection; this
        // skips the pull gesture, so the refreshing spinner is not switched on by the call itself.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(menu.findViewById(R.id.swipeRefreshLayout))).onRefresh();
    }

    @Before
    public void loadContent() {
        AppService.getAppLifecycle();
    }

    @After
    public void restoreSettings() {
        AppService.language = "en";
        AppService.enableshare = "yes";
        AppService.programtimezone = "0";
    }

    @Test
    public void messagesEntryListsTheServersMessagesAndRefreshFetchesAgain() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs3ds", Context.MODE_PRIVATE);
        // An unread count of 5 is stored first, so the later check for 0 shows that opening
        // Messages clears it.
        prefs.edit().putInt("msgcount", 5).commit();
        // The program time zone set here is used both by the list rows and by the viewer item
        // checked below.
        AppService.programtimezone = "Asia/Tokyo";
        MenuActivity menu = start("1", "104");
        final ListView list = loadedList(menu);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Winter schedule", text(row, R.id.title));
        // 10:00 UTC shifted by Tokyo's nine hours.
        assertEquals("18/12/2025", text(row, R.id.date));
        assertEquals("19:00", text(row, R.id.time));
        assertEquals("Messages", ((TextView) menu.findViewById(R.id.screenTitle)).getText().toString());
        assertEquals(0, prefs.getInt("msgcount", -1));
        // The viewer shows the same date and time.
        list.performItemClick(null, 0, 0);
        NewsItem item = (NewsItem) ((ArrayList<?>) shadowOf(menu).getNextStartedActivity().getSerializableExtra("list")).get(0);
        assertEquals("18 December 2025", item.getDate());
        assertEquals("19:00", item.getTime());

        // Two pulls at once: each fetch lists the messages once.
        final Object first = list.getAdapter();
        pull(menu);
        pull(menu);
        waitFor(() -> list.getAdapter() != first);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());

        // Without a network a pull only stops the spinner.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SwipeRefreshLayout swipe = menu.findViewById(R.id.swipeRefreshLayout);
        // The spinner is switched on by hand, because calling the listener directly does not do
        // so.
        swipe.setRefreshing(true);
        Object second = list.getAdapter();
        pull(menu);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(swipe.isRefreshing());
        // The same adapter afterwards shows that no fetch replaced the list.
        assertSame(second, list.getAdapter());
    }

    @Test
    public void theOffsetIsTheZonesAtTheMessagesOwnDate() {
        AppService.programtimezone = "Europe/London";
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // 1 July and 18 December 2025, 10:00 UTC: summer and winter time.
        for (String date : new String[]{"1751364000", "1766052000"}) {
            HashMap<String, String> row = new HashMap<>();
            row.put("date", date);
            rows.add(row);
        }
        // Rows carry only a date in seconds; the adapter is made with a null first argument and
        // sharing off, which is enough to render the time.
        MessagesAdapter adapter = new MessagesAdapter(null, RuntimeEnvironment.getApplication(), R.layout.messages_row, rows, false, "no");
        // The London offset is taken at each message's own date, one hour in summer and none in
        // winter, not the offset on the day the test runs.
        assertEquals("11:00", text(adapter.getView(0, null, null), R.id.time));
        assertEquals("10:00", text(adapter.getView(1, null, null), R.id.time));
    }

    @Test
    public void shareOfAMessageWithoutATitleSharesTheAppLink() throws Exception {
        HashMap<String, String> row = new HashMap<>();
        row.put("date", "1766052000");
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        rows.add(row);
        final MenuActivity menu = start("1", "104");
        // With sharing on and a row without a title, the shared text goes straight from the app
        // name to the app link line.
        new MessagesAdapter(menu, menu, R.layout.messages_row, rows, true, "no").getView(0, null, null).findViewById(R.id.shareBtn).performClick();
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        // The started intent is a chooser, and the actual share intent is wrapped in its
        // EXTRA_INTENT extra.
        Intent share = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Quaririx\nGoogle Play: "));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void shareMailAndTapOfAMessage() throws Exception {
        final MenuActivity menu = start("1", "104");
        ListView list = loadedList(menu);
        View row = list.getAdapter().getView(0, null, list);

        row.findViewById(R.id.shareBtn).performClick();
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent share = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The store link in the text is shortened through the local server's /s/ path.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Quaririx\nWinter schedule\nGoogle Play: http://localhost:8765/s/"));

        row.findViewById(R.id.emailBtn).performClick();
        Intent mail = shadowOf(menu).getNextStartedActivity();
        // The message/rfc822 type limits the choice to mail apps, and the body ends with the
        // message title.
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nWinter schedule"));

        list.performItemClick(null, 1, 1);
        Intent item = shadowOf(menu).getNextStartedActivity();
        assertEquals(NewsItemActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("program", item.getStringExtra("src"));
        // Tapping the second row passes the whole message list to the viewer, tagged with the
        // source "program".
        ArrayList<NewsItem> items = (ArrayList<NewsItem>) item.getSerializableExtra("list");
        assertEquals(2, items.size());
        assertEquals("Concert tonight", items.get(1).getTitle());
        assertEquals("10:00", items.get(1).getTime());
    }

    @Test
    public void aGapKeepsWhatCameBeforeAnEmptyAnswerSaysNoItemsShareNeedsEnableshare() throws Exception {
        // "de" is answered {"0": ..., "2": ...}: reading stops at the gap.
        AppService.language = "de";
        AppService.enableshare = "no";
        MenuActivity menu = start("1", "104");
        final ListView list = loadedList(menu);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Winterprogramm", text(row, R.id.title));
        // With enableshare set to "no", every row hides its share button.
        assertEquals(View.GONE, row.findViewById(R.id.shareBtn).getVisibility());
        // A non-empty answer shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // The pull after this reads the language again, and "xx" is answered with no messages,
        // which empties the list and shows the toast.
        AppService.language = "xx";
        final Object first = list.getAdapter();
        pull(menu);
        waitFor(() -> list.getAdapter() != first);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("There are no items", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tinyUrlShortensAndFallsBackToTheLongAddress() {
        // A normal address comes back shortened under the local server's /s/ path.
        assertTrue(TinyUrl.getTinyUrl("https://example.org/a?b=c").startsWith("http://localhost:8765/s/"));
        // The service refuses an address this long (414).
        String tooLong = "https://example.org/" + "a".repeat(70000);
        // When shortening fails, the long address is returned unchanged.
        assertEquals(tooLong, TinyUrl.getTinyUrl(tooLong));
    }
}
