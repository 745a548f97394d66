/*
 * Robolectric tests of the radio stations screen opened from MenuActivity. They cover browsing
 * categories down to stations and back, sharing a stream, an empty category, playing and stopping
 * through AppService, and AlarmSleepReceiver and NotificationPlayerReceiver. The helpers open the
 * screen, lay out its ListView, tap rows and buttons, and idle the main looper after each step, so
 * posted work has run before the asserts. Playback state lives in the static AppService fields
 * mediaPlayer and playerStatus, which the tests read and set directly.
 */
package uk.quaririx.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import uk.quaririx.release.Alarm.AlarmSleepReceiver;

@RunWith(RobolectricTestRunner.class)
public class StationsTest {

    /** Each test has a fresh database: load the content (and fill its tables) again. */
    @Before
    public void reloadContent() {
        AppService.content = null;
    }

    static MenuActivity menu() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, StartTest.menuIntent("", "")).setup().get();
        // Id "0" opens the top level, where the back button is hidden and Music and Talk are
        // listed.
        menu.open("stations", "0", "Radio", "", "", "no");
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    static ListView list(MenuActivity menu) {
        ListView list = menu.findViewById(R.id.listView);
        // Layout creates the row views that getChildAt() reads, so every call lays out the rows
        // the list holds at that moment.
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        return list;
    }

    static String row(ListView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString();
    }

    static String text(MenuActivity menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    static void tap(MenuActivity menu, int position) {
        ListView list = list(menu);
        // Idling after the click puts the next screen in place before the caller reads it.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(MenuActivity menu, int id) {
        menu.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the selected station as a tap on play does: the started service with the stream registered. */
    static void play(MenuActivity menu) {
        // play() must follow a tap on play, since that tap queued the AppService start request
        // taken here.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppService.class.getName(), start.getComponent().getClassName());
        // Registering 60000 ms of media with no preparation delay for the selected station's
        // stream gives the shadow MediaPlayer a source it can prepare and play at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppService.getSelectedStation().get("stream")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The service is then built with that intent and given one start command, with flags 0 and
        // start id 1.
        Robolectric.buildService(AppService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void browseGoesDownToTheStationsAndBackToTheTop() {
        MenuActivity menu = menu();
        assertEquals(View.GONE, menu.findViewById(R.id.backBtn).getVisibility());
        assertEquals(2, list(menu).getCount());
        assertEquals("Music", row(list(menu), 0));
        assertEquals("Talk", row(list(menu), 1));

        tap(menu, 0);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.backBtn).getVisibility());
        assertEquals("Music", text(menu, R.id.titleBtn));
        assertEquals("Jazz", row(list(menu), 0));

        tap(menu, 0);
        ListView stations = list(menu);
        assertEquals(2, stations.getCount());
        assertEquals("Blue Note FM", row(stations, 0));
        // With sharing enabled, the row's share button shows, and its chooser wraps a text that
        // contains the stream's file name.
        View share = stations.getChildAt(0).findViewById(R.id.shareBtn);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("bluenote.mp3"));

        // Back from Jazz rebuilds Music; back from Music is the top level again.
        click(menu, R.id.backBtn);
        assertEquals("Music", text(menu, R.id.screenTitle));
        assertEquals("Jazz", row(list(menu), 0));
        click(menu, R.id.backBtn);
        assertEquals(View.GONE, menu.findViewById(R.id.backBtn).getVisibility());
        assertEquals("Talk", row(list(menu), 1));
    }

    @Test
    public void aLeafWithoutStationsShowsNoItemsAndShareCanBeOff() {
        MenuActivity menu = menu();
        // Row 1, Talk, has no stations, so the list is empty and the noitems toast shows.
        tap(menu, 1);
        assertEquals(0, list(menu).getCount());
        assertEquals(AppService.noitems, ShadowToast.getTextOfLatestToast());

        // enableshare is static, so the old value is saved and put back in finally, even when an
        // assertion fails.
        String enableshare = AppService.enableshare;
        AppService.enableshare = "no";
        try {
            // Opening the screen at id 2 under the title Jazz lists its stations directly, now
            // with the share button hidden.
            menu.open("stations", "2", "Jazz", "", "", "no");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, list(menu).getChildAt(0).findViewById(R.id.shareBtn).getVisibility());
        } finally {
            AppService.enableshare = enableshare;
        }
    }

    @Test
    public void aStationPlaysWithNotificationAndBarAndStops() {
        MenuActivity menu = menu();
        tap(menu, 0);
        tap(menu, 0);
        // The three taps pick Music, then Jazz, then the second station, which selects Late Swing.
        tap(menu, 1);
        assertEquals("Late Swing", text(menu, R.id.stationName));

        click(menu, R.id.playBtn);
        play(menu);
        assertTrue(AppService.getPlayerStatus());
        assertTrue(AppService.mediaPlayer.isPlaying());
        // The notification is looked up by id 9160, the same id that the stop action's intent
        // carries to its receiver.
        Notification notification = shadowOf(notifications()).getNotification(9160);
        assertEquals("Late Swing", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(NotificationPlayerReceiver.class.getName(), stop.getComponent().getClassName());
        assertEquals(9160, stop.getIntExtra("notificationId", 0));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.nowPlaying).getVisibility());
        assertEquals("Late Swing", text(menu, R.id.playerName));
        assertEquals("Swing at night", text(menu, R.id.metadata));

        // The player bar's stop button releases the player and hides the bar. The station screen's
        // stop button, tried next, also clears the status and cancels the notification.
        click(menu, R.id.playerStopBtn);
        assertNull(AppService.mediaPlayer);
        assertEquals(View.GONE, menu.findViewById(R.id.nowPlaying).getVisibility());

        click(menu, R.id.playBtn);
        play(menu);
        click(menu, R.id.stopBtn);
        assertFalse(AppService.getPlayerStatus());
        assertNull(shadowOf(notifications()).getNotification(9160));
        assertEquals(View.GONE, menu.findViewById(R.id.nowPlaying).getVisibility());
    }

    @Test
    public void theNotificationsStopActionEndsPlaybackAndClosesTheMenu() throws Exception {
        MenuActivity menu = menu();
        tap(menu, 0);
        tap(menu, 0);
        tap(menu, 0);
        click(menu, R.id.playBtn);
        play(menu);

        // Sending the action's PendingIntent delivers its broadcast. Idling then lets the receiver
        // stop playback, clear the metadata, cancel the notification and finish the menu.
        shadowOf(notifications()).getNotification(9160).actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppService.getPlayerStatus());
        assertEquals("", text(menu, R.id.metadata));
        assertEquals(View.GONE, menu.findViewById(R.id.nowPlaying).getVisibility());
        assertNull(shadowOf(notifications()).getNotification(9160));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void theReceiversCopeWhenNothingEverPlayed() {
        MenuActivity menu = menu();
        // A null playerStatus is the state before anything has played, and both receivers get
        // empty intents.
        AppService.playerStatus = null;
        Context context = RuntimeEnvironment.getApplication();
        new AlarmSleepReceiver().onReceive(context, new Intent());
        // The sleep receiver writes 00:00 under alarmsleepdate in the prefs3ds preferences.
        assertEquals("00:00", context.getSharedPreferences("prefs3ds", 0).getString("alarmsleepdate", null));
        new NotificationPlayerReceiver().onReceive(context, new Intent());
        assertNull(AppService.getPlayerStatus());
        assertTrue(menu.isFinishing());
    }
}
