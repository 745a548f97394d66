/*
 * Loads the bundled JSON content into static fields and lists, and runs the radio stream.
 * getAppLifecycle must run before any screen reads these fields or content. It parses the settings
 * into strings and the arrays into lists of string maps through toList, then hands the whole
 * object to the content database. The streaming half shares static state: setSelectedStation picks
 * the station, and starting the service prepares a MediaPlayer. Once prepared, the player starts,
 * posts the notification and shows the now-playing bar. stopStreaming tears all of that down.
 */
package uk.quaririx.release;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import uk.quaririx.release.db.DatabaseHelper;

/**
 * Holds the app's content (settings, menu and lists from res/raw/content.json, loaded once per
 * process; the tables go into the content database). Started as a service, it streams the selected
 * station with notification 9160 and the now-playing bar.
 */
public class AppService extends Service {

    /** The whole content, null until getAppLifecycle() has loaded it. */
    static JSONObject content;

    /**
     * Each field is read from the key of the same name in the settings object. A single missing
     * key makes the whole load fail.
     */
    public static String applicationname, blurredbackground, commentsinfo, emailTitle, enableshare,
            itembackground, itembackgroundstrict, itemtitle, leaveacomment, listbackground, listtitle,
            mainbackground, maintheme, maintitle, menutitle, messages, mobileitemtheme, mobilelisttheme,
            nameTitle, nointernet, noitems, programtimezone, reply, submit;
    /** The ad unit id (empty: no ad), the comments kind ("comments", "disqus" or empty), Disqus' shortname. */
    public static String pubid, commentstype, shortname;
    static String language;

    /**
     * Empty until loading replaces each list with the content array of the same name.
     */
    public static ArrayList<HashMap<String, String>> authorsList = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> urlsList = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> galleryList = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> rssList = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> pricelistList = new ArrayList<>();

    public static final int NOTIFICATION_ID = 9160;
    /**
     * Must be set before the service is started. Its "stream" value is the address played and its
     * "name" value is the notification title.
     */
    static HashMap<String, String> selectedStation;
    /** null before any playback, true while playing. */
    static Boolean playerStatus;
    static MediaPlayer mediaPlayer;
    /**
     * The running service, so that the static stopStreaming can reach it. It is null before the
     * first start and after stopStreaming.
     */
    static AppService service;

    /**
     * Loads the content on the first call of the process; later calls return at once.
     */
    public static synchronized void getAppLifecycle() {
        // content is assigned only after every field, list and the database are filled, so a
        // failed load leaves it null and the next call tries again. synchronized stops two first
        // calls from loading twice.
        if (content != null) {
            return;
        }
        try (InputStream in = App.getContext().getResources().openRawResource(R.raw.content)) {
            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONObject s = json.getJSONObject("settings");
            applicationname = s.getString("applicationname");
            blurredbackground = s.getString("blurredbackground");
            commentsinfo = s.getString("commentsinfo");
            emailTitle = s.getString("emailTitle");
            enableshare = s.getString("enableshare");
            itembackground = s.getString("itembackground");
            itembackgroundstrict = s.getString("itembackgroundstrict");
            itemtitle = s.getString("itemtitle");
            leaveacomment = s.getString("leaveacomment");
            listbackground = s.getString("listbackground");
            listtitle = s.getString("listtitle");
            mainbackground = s.getString("mainbackground");
            maintheme = s.getString("maintheme");
            maintitle = s.getString("maintitle");
            menutitle = s.getString("menutitle");
            messages = s.getString("messages");
            mobileitemtheme = s.getString("mobileitemtheme");
            mobilelisttheme = s.getString("mobilelisttheme");
            nameTitle = s.getString("nameTitle");
            nointernet = s.getString("nointernet");
            noitems = s.getString("noitems");
            programtimezone = s.getString("programtimezone");
            reply = s.getString("reply");
            submit = s.getString("submit");
            language = s.getString("language");
            pubid = s.getString("pubid");
            commentstype = s.getString("commentstype");
            shortname = s.getString("shortname");

            authorsList = toList(json.getJSONArray("authorsList"));
            urlsList = toList(json.getJSONArray("urlsList"));
            galleryList = toList(json.getJSONArray("galleryList"));
            rssList = toList(json.getJSONArray("rssList"));
            pricelistList = toList(json.getJSONArray("pricelistList"));

            DatabaseHelper db = new DatabaseHelper(App.getContext());
            db.fill(json);
            db.close();
            content = json;
        } catch (IOException | JSONException e) {
            // Errors are turned into an unchecked exception, so a missing resource or key stops
            // the caller rather than leaving some settings unset without notice.
            throw new IllegalStateException("content could not be loaded", e);
        }
    }

    /**
     * Each array element must be an object, and each of its keys becomes a map entry read as a
     * string. For example, [{"name":"A","stream":"u"}] gives one map with two entries. An empty
     * array gives an empty list.
     */
    static ArrayList<HashMap<String, String>> toList(JSONArray array) throws JSONException {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            HashMap<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            list.add(map);
        }
        return list;
    }

    /** The app server's address, a setting (string resource app_domain). */
    public static String getAppDomain() {
        return App.getContext().getString(R.string.app_domain);
    }

    public static String getLanguageSelection() {
        return language;
    }

    /**
     * image holds two icon paths, "forLightTheme,forDarkTheme"; returns the one for theme (any
     * theme but "light" takes the second). A single path serves both.
     */
    public static String splitIcon(String image, String theme) {
        String[] icons = image.split(",");
        // "a.png,b.png" gives a.png for "light" and b.png for "dark" or a null theme. "a.png"
        // gives a.png for every theme.
        return "light".equals(theme) || icons.length < 2 ? icons[0] : icons[1];
    }

    public static void setSelectedStation(HashMap<String, String> station) {
        selectedStation = station;
    }

    public static HashMap<String, String> getSelectedStation() {
        return selectedStation;
    }

    public static Boolean getPlayerStatus() {
        return playerStatus;
    }

    /** Streams the selected station; playback starts once the stream is prepared. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        service = this;
        // The previous player is released first, so a new start stops the old stream and only one
        // plays at a time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                playerStatus = true;
                showNotification();
                MenuActivity.showNowPlaying(true);
            }
        });
        try {
            // prepareAsync returns at once; playerStatus and the notification change only when
            // onPrepared runs.
            mediaPlayer.setDataSource(selectedStation.get("stream"));
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("App", "stream could not be opened", e);
            stopStreaming();
        }
        // If the system kills the service, it is not recreated.
        return START_NOT_STICKY;
    }

    void showNotification() {
        Intent stop = new Intent(this, NotificationPlayerReceiver.class);
        stop.putExtra("notificationId", NOTIFICATION_ID);
        // The Stop action sends a broadcast to NotificationPlayerReceiver that carries the
        // notification id.
        PendingIntent stopIntent = PendingIntent.getBroadcast(this, 0, stop, PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = "player";
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from Android O onward. Creating the same channel id
            // again leaves the existing channel as it is.
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_stat_notification_default)
                .setContentTitle(selectedStation.get("name"))
                .setOngoing(true)
                .addAction(0, getString(R.string.stop), stopIntent);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /** Ends playback, removes the notification and stops the service. */
    public static void stopStreaming() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // After any stop, playerStatus is false rather than null, so callers can tell a stopped
        // player from one that never started.
        playerStatus = false;
        if (service != null) {
            ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
            service.stopSelf();
            // Clearing service makes a second call skip the notification and stopSelf steps.
            service = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
