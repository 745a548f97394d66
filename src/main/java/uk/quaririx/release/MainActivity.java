package uk.quaririx.release;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: loads the content, then hands the ad unit id and a tapped push's extras on to
 * InterstitialActivity.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppService.getAppLifecycle();

        Intent intent = new Intent(this, InterstitialActivity.class);
        intent.putExtra("pubid", AppService.pubid);
        intent.putExtra("fcm_id", getIntent().getStringExtra("id"));
        intent.putExtra("fcm_application_id", getIntent().getStringExtra("application_id"));
        intent.putExtra("fcm_click_action", getIntent().getStringExtra("click_action"));
        startActivity(intent);
        finish();
    }
}
