/*
 * Returns true only when the application context yields a ConnectivityManager whose active network
 * exists and is connected; a missing manager or no active network both give false.
 */
package uk.quaririx.release.widgets;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import uk.quaririx.release.App;

/**
 * Tells whether the device has a connected network.
 */
public class InternetAvailability {

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
