/*
 * Shows an HTML string in a WebView. newInstance stores content, title and short text in the
 * arguments under the three key constants, and onCreateView reads them back. The view is coloured
 * from AppService settings and the title bar is set. The short-text line is shown or hidden, and
 * the HTML is loaded against the app domain.
 */
package uk.quaririx.release.WebView;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.MenuActivity;
import uk.quaririx.release.R;

/**
 * Shows HTML content in a WebView (relative addresses resolve against the app domain), its title
 * in the title bar and the short text above it when there is one.
 */
public class WebViewDataFragment extends Fragment {
    /**
     * The same keys are written by newInstance and read in onCreateView, so both must stay in
     * step.
     */
    private static final String CONTENT = "content";
    private static final String TITLE = "title";
    private static final String SHORTTEXT = "shorttext";

    public static WebViewDataFragment newInstance(String content, String title, String shorttext) {
        WebViewDataFragment fragment = new WebViewDataFragment();
        Bundle args = new Bundle();
        args.putString(CONTENT, content);
        args.putString(TITLE, title);
        args.putString(SHORTTEXT, shorttext);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view_data, container, false);
        // The colours come from AppService strings; Color.parseColor throws on a malformed value.
        view.setBackgroundColor(Color.parseColor(AppService.itembackground));
        MenuActivity.setTitleToolBar(AppService.applicationname, getArguments().getString(TITLE));
        MenuActivity.hideFavoriteIcon(false);
        TextView desc = view.findViewById(R.id.desc);
        String shorttext = getArguments().getString(SHORTTEXT);
        // A null or empty short text hides the line entirely, so no blank gap sits above the page.
        if (shorttext != null && shorttext.length() > 0) {
            desc.setTextColor(Color.parseColor(AppService.itemtitle));
            desc.setTypeface(App.font_light);
            desc.setText(shorttext);
            desc.setVisibility(View.VISIBLE);
        } else {
            desc.setVisibility(View.GONE);
        }
        WebView webView = view.findViewById(R.id.webView);
        // Passing the app domain as the base URL makes relative src and href values in the HTML
        // resolve against it; no history URL is kept.
        webView.loadDataWithBaseURL(AppService.getAppDomain(), getArguments().getString(CONTENT), "text/html", "UTF-8", null);
        return view;
    }
}
