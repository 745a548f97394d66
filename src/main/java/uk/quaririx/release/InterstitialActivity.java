/*
 * Shows a full-screen interstitial ad before the menu opens. onCreate reads the ad unit id and
 * three notification extras from the launching intent. With a network and a non-empty id it
 * initialises the ads SDK and loads an ad. The ad is shown as soon as it loads. Dismissing the ad,
 * a failed show, a failed load, or having no network or id each start MenuActivity with the same
 * three extras and finish this activity. The spinning wheel covers the wait and is hidden once an
 * ad is ready.
 */
package uk.quaririx.release;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pnikosis.materialishprogress.ProgressWheel;

import uk.quaririx.release.widgets.InternetAvailability;

public class InterstitialActivity extends AppCompatActivity {

    static String TAG = "App";
    InterstitialAd mInterstitialAd;
    ProgressWheel wheel;
    /**
     * These start empty, but each becomes null when the launching intent lacks that extra, and
     * they reach MenuActivity unchanged either way.
     */
    String fcm_id = "";
    String fcm_application_id = "";
    String fcm_click_action = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial);
        wheel = findViewById(R.id.wheel);

        // The AdMob ad unit id passed to InterstitialAd.load; it stays empty only if the activity
        // was started without an intent.
        String pubid = "";
        if (getIntent() != null) {
            pubid = getIntent().getStringExtra("pubid");
            fcm_id = getIntent().getStringExtra("fcm_id");
            fcm_application_id = getIntent().getStringExtra("fcm_application_id");
            fcm_click_action = getIntent().getStringExtra("fcm_click_action");
        }
        // Without a network or an ad unit id, no ad is requested and the menu opens at once.
        if (InternetAvailability.isNetworkAvailable() && pubid != null && pubid.length() > 0) {
            // The load below starts right after this call without waiting for the listener, which
            // does nothing.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
            requestNewInterstitial(pubid);
        } else {
            Intent intent = new Intent(InterstitialActivity.this, MenuActivity.class);
            intent.putExtra("fcm_id", fcm_id);
            intent.putExtra("fcm_application_id", fcm_application_id);
            intent.putExtra("fcm_click_action", fcm_click_action);
            InterstitialActivity.this.startActivity(intent);
            finish();
        }

    }

    /**
     * Left empty so back can't leave this screen while the ad loads or shows; the only ways out
     * are the menu launches in onCreate and in the ad callbacks.
     */
    @Override
    public void onBackPressed() {
    }

    private void requestNewInterstitial(String pubid) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Exactly one of the two callbacks below runs for this load, and each of them leads to the
        // menu.
        InterstitialAd.load(this, pubid, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                // The progress wheel is filled and then hidden, so it doesn't show behind or after
                // the ad.
                if (wheel != null) {
                    wheel.setProgress(1f);
                    wheel.setVisibility(View.INVISIBLE);
                }
                // Dismissal, or a failure to show, continues to the menu; the callback is set
                // before the ad is shown, so it hears both.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Intent intent = new Intent(InterstitialActivity.this, MenuActivity.class);
                        intent.putExtra("fcm_id", fcm_id);
                        intent.putExtra("fcm_application_id", fcm_application_id);
                        intent.putExtra("fcm_click_action", fcm_click_action);
                        InterstitialActivity.this.startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        onAdDismissedFullScreenContent();
                    }
                });
                displayInterstitial();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load goes straight to the menu, carrying the same three extras as the
                // other paths.
                mInterstitialAd = null;
                Intent intent = new Intent(InterstitialActivity.this, MenuActivity.class);
                intent.putExtra("fcm_id", fcm_id);
                intent.putExtra("fcm_application_id", fcm_application_id);
                intent.putExtra("fcm_click_action", fcm_click_action);
                InterstitialActivity.this.startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Shows nothing until onAdLoaded has stored an ad.
     */
    public void displayInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }
    }
}
