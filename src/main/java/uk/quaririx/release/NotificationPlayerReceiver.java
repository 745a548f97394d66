/*
 * Stops playback from a notification action. It clears the player metadata, stops streaming only
 * when the player status is true, hides the now-playing bar, cancels the notification named by the
 * intent's notificationId extra (0 when that extra is absent), and closes the menu activity.
 */
package uk.quaririx.release;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import uk.quaririx.release.Stations.Player.PlayerFragment;

public class NotificationPlayerReceiver extends BroadcastReceiver {

    static String TAG = "App";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        int notificationId = intent.getIntExtra("notificationId", 0);
        PlayerFragment.clearMetadata();
        // The null check comes first because the status is a Boolean that unboxing would fail on
        // if it were null.
        if(AppService.getPlayerStatus() != null && AppService.getPlayerStatus()) {
            AppService.stopStreaming();
        }
        MenuActivity.showNowPlaying(false);
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
        MenuActivity.closeActivity();
    }
}
