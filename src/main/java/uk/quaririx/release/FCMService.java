/*
 * Turns incoming Firebase data messages into system notifications that open MainActivity.
 * onMessageReceived reads the application_id, id and color keys plus a JSON string stored under
 * notification, and passes its fields to sendNotification. sendNotification builds the
 * notification, downloads the optional icon and picture, and posts it. The static count supplies
 * both the notification id and the PendingIntent request code. It advances only after a
 * notification is posted, so within one process the posted notifications get ids 0, then 1, then
 * 2.
 */
package uk.quaririx.release;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMService extends FirebaseMessagingService {

    private static final String TAG = "App";
    /**
     * Shared by every instance of the service in the process and back at 0 whenever the process
     * starts; it is read and advanced only in sendNotification.
     */
    private static int count = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppService.getAppLifecycle();
        // A message with an empty data map is dropped and shows no notification.
        if (remoteMessage.getData().size() > 0) {
            try {
                String applicationID = remoteMessage.getData().get("application_id");
                String ID = remoteMessage.getData().get("id");
                String color = remoteMessage.getData().get("color");

                // The notification value is itself a JSON string nested inside the flat data map.
                JSONObject json = new JSONObject(remoteMessage.getData().get("notification"));

                // getString throws JSONException for an absent key, so title, body, click_action,
                // image and icon must all be present, even if empty; otherwise the stack trace is
                // printed and nothing is shown.
                String title = json.getString("title");
                String body = json.getString("body");
                String click_action = json.getString("click_action");
                String image = json.getString("image");
                String icon = json.getString("icon");
                sendNotification(title, body, icon, image, click_action, ID, applicationID, color);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        sendRegistrationToServer(s);
    }

    private void sendNotification(String title, String body, String iconUrl, String imageUrl, String click_action, String ID, String applicationID, String color) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward and clears the activities above it;
        // the three extras hand the message's ids and click action to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("id", ID);
        intent.putExtra("application_id", applicationID);
        intent.putExtra("click_action", click_action);
        // Using count as request code keeps each posted notification's PendingIntent distinct so
        // earlier notifications keep their own extras; FLAG_UPDATE_CURRENT gives this message's
        // extras to a code left unposted by a dropped message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, count /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            String channelId = App.getContext().getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_stat_notification_default)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setColor(parseColor(color))
                    .setContentIntent(pendingIntent);

            // A failed download throws IOException, which skips everything after it, so this
            // message is never posted and count stays the same; a body BitmapFactory cannot decode
            // gives a null bitmap and no large icon.
            if (iconUrl != null && iconUrl.length() > 0) {
                try (InputStream in = new URL(iconUrl).openConnection().getInputStream()) {
                    notificationBuilder.setLargeIcon(BitmapFactory.decodeStream(in));
                }
            }
            // The expanded picture reuses the body as its summary line.
            if (imageUrl != null && imageUrl.length() > 0) {
                try (InputStream in = new URL(imageUrl).openConnection().getInputStream()) {
                    notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(BitmapFactory.decodeStream(in))
                            .setSummaryText(body));
                }
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android 8.0; this one is named after its own id, and
            // creating it again with the same id on each message doesn't reset the user's settings
            // for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
                notificationBuilder.setChannelId(channelId);
            }
            // A new id per post keeps earlier notifications on screen, since posting under an id
            // already in use would replace that notification.
            notificationManager.notify(count, notificationBuilder.build());
            count++;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The message's colour; a missing or unreadable one keeps the default colour. */
    private static int parseColor(String color) {
        try {
            // For example "#FF0000" parses to opaque red and "blue" is accepted as a colour name;
            // text that is neither throws IllegalArgumentException, handled below.
            return color == null || color.length() == 0 ? NotificationCompat.COLOR_DEFAULT : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return NotificationCompat.COLOR_DEFAULT;
        }
    }

    private void sendRegistrationToServer(String s) {
    }
}
