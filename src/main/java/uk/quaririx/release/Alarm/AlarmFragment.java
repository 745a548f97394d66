/*
 * Shows a 24-hour time picker and a switch, both restored from shared preferences. Turning the
 * switch on schedules a one-shot wake-up broadcast for the picked time and saves that time.
 * Turning it off cancels the broadcast, and either way the switch state is saved. The switch sits
 * in a static field so that resetSleepTimeSwitch, which has no fragment instance, can turn it off.
 */
package uk.quaririx.release.Alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.Locale;

import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.MenuActivity;
import uk.quaririx.release.R;

/**
 * The sleep timer: a time and a switch, kept in prefs "prefs3ds" ("alarmsleepdate" HH:mm,
 * "alarmsleepchecked"). Switched on, AlarmSleepReceiver is called at that time; off cancels it.
 */
public class AlarmFragment extends Fragment {
    /**
     * Holds the switch of the view created last, and stays null until onCreateView has run.
     */
    static SwitchCompat sleepSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm, container, false);
        MenuActivity.setTitleToolBar(AppService.applicationname, getString(R.string.sleep_timer));
        final SharedPreferences prefs = App.getContext().getSharedPreferences("prefs3ds", Context.MODE_PRIVATE);
        // The saved "HH:mm" time is split into hour and minute. With nothing saved, the picker
        // starts at 00:00.
        String[] time = prefs.getString("alarmsleepdate", "00:00").split(":");
        final TimePicker timePicker = view.findViewById(R.id.sleepTime);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(Integer.parseInt(time[0]));
        timePicker.setCurrentMinute(Integer.parseInt(time[1]));
        sleepSwitch = view.findViewById(R.id.sleepSwitch);
        // The saved state is applied before the listener is attached, so restoring it neither
        // reschedules nor cancels the alarm.
        sleepSwitch.setChecked(prefs.getBoolean("alarmsleepchecked", false));
        sleepSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                Context context = App.getContext();
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // Both branches build the same PendingIntent (same receiver, request code 0). So
                // cancel matches the alarm set earlier, and a new set replaces it.
                PendingIntent sleep = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmSleepReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                SharedPreferences.Editor e = prefs.edit();
                if (checked) {
                    int hour = timePicker.getCurrentHour();
                    int minute = timePicker.getCurrentMinute();
                    Calendar at = Calendar.getInstance();
                    at.set(Calendar.HOUR_OF_DAY, hour);
                    at.set(Calendar.MINUTE, minute);
                    at.set(Calendar.SECOND, 0);
                    at.set(Calendar.MILLISECOND, 0);
                    // A time already past today is tomorrow's.
                    if (!at.after(Calendar.getInstance())) {
                        at.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    alarmManager.set(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), sleep);
                    // The time is saved only when the switch goes on. Turning it off keeps the
                    // last scheduled time for the picker.
                    e.putString("alarmsleepdate", String.format(Locale.US, "%02d:%02d", hour, minute));
                } else {
                    alarmManager.cancel(sleep);
                }
                e.putBoolean("alarmsleepchecked", checked);
                e.apply();
            }
        });
        return view;
    }

    /** Turns the switch off (the timer has run out). */
    public static void resetSleepTimeSwitch() {
        // setChecked(false) fires the listener set in onCreateView, so this call also cancels the
        // alarm and saves the switch as off.
        if (sleepSwitch != null) {
            sleepSwitch.setChecked(false);
        }
    }
}
