/*
 * Opens a web page inside the app. onCreate sets the heading from the "name" extra, makes the
 * close button finish the activity and loads the "url" extra into the WebView.
 */
package uk.quaririx.release.WebView;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import uk.quaririx.release.R;

/**
 * Shows the page at the extra "url" with the extra "name" as its title, and a close button.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("name"));
        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = findViewById(R.id.webView);
        // Turned on so the page's own scripts run.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links tapped on the page inside this WebView instead of
        // handing them to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
