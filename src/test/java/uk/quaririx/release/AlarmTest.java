/*
 * Checks the sleep timer screen end to end. The screen opens with the time and switch stored in
 * prefs3ds, writes changes back there, and schedules or cancels an AlarmManager alarm. When the
 * alarm fires it stops playback, removes the player's notification and bar, and resets the stored
 * time and switch.
 */
package uk.quaririx.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    @Before
    public void reloadContent() {
        // Nulling the cached content makes the menu load it again for this test.
        AppService.content = null;
    }

    @Test
    public void theSleepTimerIsSetCancelledAndWhenItFiresStopsPlayback() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("prefs3ds", 0);
        // Seeds 23:30 with the switch off, which the screen must show when it opens.
        prefs.edit().putString("alarmsleepdate", "23:30").putBoolean("alarmsleepchecked", false).apply();

        // A station is playing, with its notification and bar.
        MenuActivity menu = StationsTest.menu();
        // Taps the first row at three levels and then play, so that a station is playing before
        // the timer is set.
        StationsTest.tap(menu, 0);
        StationsTest.tap(menu, 0);
        StationsTest.tap(menu, 0);
        StationsTest.click(menu, R.id.playBtn);
        StationsTest.play(menu);
        assertTrue(AppService.getPlayerStatus());

        menu.open("sleeptimer", "", "Sleep timer", "", "", "no");
        shadowOf(Looper.getMainLooper()).idle();
        TimePicker time = menu.findViewById(R.id.sleepTime);
        SwitchCompat sleep = menu.findViewById(R.id.sleepSwitch);
        assertEquals(23, (int) time.getCurrentHour());
        assertEquals(30, (int) time.getCurrentMinute());
        assertFalse(sleep.isChecked());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        time.setCurrentHour(1);
        time.setCurrentMinute(5);
        // Turning the switch on saves the picked time as 01:05 and schedules the alarm at that
        // local hour and minute.
        sleep.setChecked(true);
        assertEquals("01:05", prefs.getString("alarmsleepdate", null));
        assertTrue(prefs.getBoolean("alarmsleepchecked", false));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(1, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        // The trigger must lie within the next day: at 23:00, for example, 01:05 is 2 h 5 min
        // ahead, and at 02:00 it is 23 h 5 min ahead.
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= 24 * 3600 * 1000L);

        // Switching off must cancel the alarm and store the switch as off.
        sleep.setChecked(false);
        assertNull(alarms.peekNextScheduledAlarm());
        assertFalse(prefs.getBoolean("alarmsleepchecked", true));

        // Switching on again reschedules, which gives an alarm to fire.
        sleep.setChecked(true);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppService.getPlayerStatus());
        // After firing, the notification with id 9160 must be gone and the now playing bar hidden.
        assertNull(shadowOf((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9160));
        assertEquals(View.GONE, menu.findViewById(R.id.nowPlaying).getVisibility());
        // The stored time resets to 00:00 and the switch turns off, both in the preferences and on
        // screen.
        assertEquals("00:00", prefs.getString("alarmsleepdate", null));
        assertFalse(prefs.getBoolean("alarmsleepchecked", true));
        assertFalse(sleep.isChecked());
    }
}
