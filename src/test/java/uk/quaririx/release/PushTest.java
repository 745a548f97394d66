/*
 * Robolectric tests of the push path: a message bundle goes through FCMService.onMessageReceived,
 * and the notifications posted to the shadow NotificationManager are inspected. The bundle carries
 * the application id, item id and colour as flat strings, with the title, body, click action and
 * picture addresses inside one JSON string under "notification". The tests check the posted texts,
 * colour, icons, channel and content intent back to MainActivity, and the cases that post nothing
 * or keep the default colour. One test follows a tap through MainActivity and InterstitialActivity
 * to the webview entry that the menu opens.
 */
package uk.quaririx.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import uk.quaririx.release.WebView.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    static final String IMAGES = "http://localhost:8765/images/";

    /**
     * Every key is set here, so a test can drop one with remove() to check that a message missing
     * it posts nothing.
     */
    static JSONObject notification(String icon, String image) throws Exception {
        return new JSONObject().put("title", "New page").put("body", "Our website has news")
                .put("click_action", "OPEN_PAGE").put("icon", icon).put("image", image);
    }

    /**
     * The JSON object goes in as its string form under "notification", beside the flat id,
     * application and colour strings.
     */
    static Bundle data(JSONObject notification) {
        Bundle bundle = new Bundle();
        bundle.putString("application_id", "1");
        bundle.putString("id", "107");
        bundle.putString("color", "#336699");
        bundle.putString("notification", notification.toString());
        return bundle;
    }

    /** Hands the message to the service as the messaging host does; returns what was posted. */
    static List<Notification> receive(Bundle bundle) {
        FCMService service = Robolectric.setupService(FCMService.class);
        service.onMessageReceived(new RemoteMessage(bundle));
        // The shadow manager keeps every notification posted during a test, so a later receive()
        // in the same test returns the earlier ones too. Callers therefore either expect an empty
        // list throughout or read the last entry.
        return shadowOf(manager()).getAllNotifications();
    }

    static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aDataMessageShowsTheNotificationWithItsPicturesOnTheChannel() throws Exception {
        List<Notification> posted = receive(data(notification(IMAGES + "web.png", IMAGES + "news.png")));
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("New page", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Our website has news", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Color.parseColor("#336699"), n.color);
        assertEquals(R.drawable.ic_stat_notification_default, n.getSmallIcon().getResId());
        // The large icon comes from the icon address and the big picture from the image address,
        // and the body is repeated as the summary text.
        assertNotNull(n.getLargeIcon());
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("Our website has news", n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());

        String channel = RuntimeEnvironment.getApplication().getString(R.string.default_notification_channel_id);
        assertEquals(channel, n.getChannelId());
        assertNotNull(manager().getNotificationChannel(channel));

        // getSavedIntent() gives the intent the PendingIntent wraps, so its extras show what a tap
        // hands to MainActivity.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("107", open.getStringExtra("id"));
        assertEquals("1", open.getStringExtra("application_id"));
        assertEquals("OPEN_PAGE", open.getStringExtra("click_action"));
    }

    @Test
    public void tappingTheNotificationOpensThePushedEntry() throws Exception {
        // No icon or image address: the notification comes without pictures.
        Notification n = receive(data(notification("", ""))).get(0);
        assertEquals(null, n.getLargeIcon());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // MainActivity passes the three values on under fcm_-prefixed extra names.
        Intent toInterstitial = shadowOf(main).getNextStartedActivity();
        assertEquals("107", toInterstitial.getStringExtra("fcm_id"));
        assertEquals("1", toInterstitial.getStringExtra("fcm_application_id"));
        assertEquals("OPEN_PAGE", toInterstitial.getStringExtra("fcm_click_action"));

        InterstitialActivity interstitial = Robolectric.buildActivity(InterstitialActivity.class, toInterstitial).setup().get();
        Intent toMenu = shadowOf(interstitial).getNextStartedActivity();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, toMenu).setup().get();

        // Application 1, item 107 is the menu's webview entry, not its first entry (the radio).
        Intent web = shadowOf(menu).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Website", web.getStringExtra("name"));
        assertEquals("http://localhost:8765/site/index.html", web.getStringExtra("url"));
    }

    @Test
    public void messagesWithoutDataOrWithAMissingKeyShowNothing() throws Exception {
        assertTrue(receive(new Bundle()).isEmpty());

        // One key is missing on each pass, and the key is the assertion message, so a failure
        // names it. Nothing should be posted at any step, so one stray notification would also
        // fail every later key.
        for (String key : new String[]{"title", "body", "click_action", "image", "icon"}) {
            JSONObject json = notification("", "");
            json.remove(key);
            assertTrue(key, receive(data(json)).isEmpty());
        }
    }

    @Test
    public void aMissingOrUnreadableColourKeepsTheDefault() throws Exception {
        for (String color : new String[]{null, "", "blue-ish"}) {
            Bundle bundle = data(notification("", ""));
            bundle.putString("color", color);
            List<Notification> posted = receive(bundle);
            // Each pass posts into the same manager, so the last entry is this pass's
            // notification. A null, empty or unparsable colour all leave it at COLOR_DEFAULT.
            assertEquals(Notification.COLOR_DEFAULT, posted.get(posted.size() - 1).color);
        }
    }

    @Test
    public void anIconThatCannotBeFetchedDropsTheNotification() throws Exception {
        // A missing icon, or an image on a path where nothing is served, ends the message without
        // posting anything.
        assertTrue(receive(data(notification(IMAGES + "missing.png", IMAGES + "news.png"))).isEmpty());
        assertTrue(receive(data(notification("", "http://localhost:8765/nothing/here.png"))).isEmpty());

        // The next push opens its own entry, not a dropped one's.
        Bundle next = data(notification("", ""));
        next.putString("id", "108");
        next.putString("application_id", "7");
        // get(0) is this push's notification because the two pushes above posted none.
        Intent open = shadowOf(receive(next).get(0).contentIntent).getSavedIntent();
        assertEquals("108", open.getStringExtra("id"));
        assertEquals("7", open.getStringExtra("application_id"));
    }
}
