/*
 * Ends a running sleep timer when its broadcast arrives. It stops streaming only if the player
 * status is non-null and true, and the null check keeps a null Boolean from being unboxed. It then
 * cancels the app's notification, hides the now-playing view, clears the player metadata, stores
 * the timer as off and resets the sleep switch on the alarm screen.
 */
package uk.quaririx.release.Alarm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import uk.quaririx.release.AppService;
import uk.quaririx.release.MenuActivity;
import uk.quaririx.release.Stations.Player.PlayerFragment;

public class AlarmSleepReceiver extends BroadcastReceiver {
	String TAG = "App";
	
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "trigger onReceive");
        
        // Stop streaming audio
    	if (AppService.getPlayerStatus() != null && AppService.getPlayerStatus()) {
            // Stop player
        	AppService.stopStreaming();
    	}
    	
        // Cancel any notification
        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancel(AppService.NOTIFICATION_ID);
        
        // Close the Player
        MenuActivity.showNowPlaying(false);
        
        // Reset the Metadata
        PlayerFragment.clearMetadata();
        
        // Clear sleeptimer data
        SharedPreferences.Editor e = context.getSharedPreferences("prefs3ds", Context.MODE_PRIVATE).edit();
		// Both keys are overwritten rather than removed, and apply saves them in the background.
		e.putString("alarmsleepdate", "00:00");
		e.putBoolean("alarmsleepchecked", false);
		e.apply();
		
		// Reset the switch button
		AlarmFragment.resetSleepTimeSwitch();
	}
}
