/*
 * Shows one RSS feed as a tappable list. newInstance packs the feed address, title, date switch
 * and favourite flag into the fragment's arguments, and onCreate copies them into fields.
 * onCreateView sets the title bar and starts a background thread. That thread downloads and parses
 * the feed with readFeed, which turns each parsed item into a NewsItem through toNewsItem. The
 * result then goes back to the UI thread, where show binds the rows and the click handler. The
 * click handler passes the whole list to the item viewer, so list positions and pager positions
 * match.
 */
package uk.quaririx.release.News;

import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import uk.quaririx.release.AppService;
import uk.quaririx.release.MenuActivity;
import uk.quaririx.release.R;
import uk.quaririx.release.widgets.DateTimeFormat;

/**
 * Reads the RSS feed at "link" off the main thread and lists its items (title; date and time when
 * "enabledatetime" is "yes" and the item has a pubDate). A tap opens NewsItemActivity on the item.
 */
public class NewsFragment extends Fragment {

    /**
     * Filled in onCreate from the arguments; listView is set in onCreateView and later used by
     * show on the UI thread.
     */
    private String link, name, enabledatetime;
    private boolean favorite;
    private ListView listView;

    /** favorite: whether the title bar shows the favourite icon. */
    public static NewsFragment newInstance(String link, String name, String enabledatetime, boolean favorite) {
        // The values go in the arguments bundle rather than a constructor so that a fragment
        // re-created by the system gets them back; onCreate reads the same four keys.
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString("link", link);
        args.putString("name", name);
        args.putString("enabledatetime", enabledatetime);
        args.putBoolean("favorite", favorite);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was made through newInstance; without arguments getArguments() is
        // null and these reads throw.
        link = getArguments().getString("link");
        name = getArguments().getString("name");
        enabledatetime = getArguments().getString("enabledatetime");
        favorite = getArguments().getBoolean("favorite");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_list, container, false);
        MenuActivity.setTitleToolBar(AppService.applicationname, name);
        MenuActivity.hideFavoriteIcon(favorite);
        listView = view.findViewById(R.id.listView);

        // The download runs on a plain thread because Android refuses network access on the main
        // thread; the thread is not tied to the fragment's lifecycle.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<NewsItem> items = readFeed();
                // When the fragment has been detached by the time the download ends, getActivity()
                // is null and the parsed items are dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show(items);
                        }
                    });
                }
            }
        }).start();
        return view;
    }

    /** The feed's items; those read before a failure when the feed can't be read to its end. */
    private ArrayList<NewsItem> readFeed() {
        ArrayList<NewsItem> items = new ArrayList<>();
        HttpURLConnection connection = null;
        try {
            // A malformed link throws MalformedURLException, an IOException, so it ends in the
            // catch below with an empty list.
            connection = (HttpURLConnection) new URL(link).openConnection();
            // Timeouts are in milliseconds: 10 s to connect and 15 s per read; expiry throws
            // SocketTimeoutException, caught as an IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                XmlPullParser parser = Xml.newPullParser();
                // A null encoding lets the parser take the encoding from the XML declaration.
                parser.setInput(in, null);
                // item is non-null only between an item's start and end tags, so channel-level
                // title and link are skipped; tag is the name of the element most recently opened.
                HashMap<String, String> item = null;
                String tag = null;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        tag = parser.getName();
                        // Every start tag inside an item, including nested ones, becomes a key of
                        // the current map.
                        if (tag.equals("item")) {
                            item = new HashMap<>();
                        }
                    } else if (event == XmlPullParser.TEXT && item != null && tag != null) {
                        // Text is appended rather than stored, so a value the parser delivers in
                        // several TEXT events is joined. Repeated elements are joined too: two
                        // category elements holding "A" and "B" give "AB".
                        String text = item.containsKey(tag) ? item.get(tag) : "";
                        item.put(tag, text + parser.getText());
                    } else if (event == XmlPullParser.END_TAG) {
                        // Clearing tag keeps the whitespace between closing and opening elements
                        // from being appended to the field just closed.
                        tag = null;
                        if (parser.getName().equals("item") && item != null) {
                            items.add(toNewsItem(item));
                            item = null;
                        }
                    }
                }
            }
        } catch (IOException | XmlPullParserException e) {
            // The failure is only logged; the caller sees just the items added so far, or an empty
            // list.
            e.printStackTrace();
        } finally {
            // connection stays null when the URL or openConnection threw, so there is nothing to
            // close.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return items;
    }

    /**
     * Maps the tag texts onto a NewsItem. Image, image sizes and source are left empty or 0.
     * pubDate is parsed in the RFC 822 layout with Locale.ENGLISH, so English day and month names
     * parse whatever the device language. An unparseable date leaves date and time empty but still
     * keeps the item.
     */
    private static NewsItem toNewsItem(HashMap<String, String> item) {
        String date = "", time = "";
        String pubDate = item.get("pubDate");
        if (pubDate != null) {
            try {
                Date d = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).parse(pubDate.trim());
                date = DateTimeFormat.parseDate(d, true);
                time = DateTimeFormat.parseTime(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return new NewsItem(text(item, "link"), text(item, "title"), date, time, text(item, "author"), "",
                text(item, "description"), text(item, "category"), text(item, "guid"), 0, 0, "");
    }

    /**
     * A missing element gives ""; present values are trimmed because the joined text often carries
     * the feed's line breaks and indentation.
     */
    private static String text(HashMap<String, String> item, String key) {
        return item.containsKey(key) ? item.get(key).trim() : "";
    }

    private void show(final ArrayList<NewsItem> items) {
        // The adapter is still set on an empty list, so the error message appears with an empty
        // list instead of stale rows.
        if (items.isEmpty()) {
            MenuActivity.setCrouton(AppService.noitems, "error");
        }
        // Only the exact text "yes" turns dates on; null or any other value hides them.
        final boolean withDateTime = "yes".equals(enabledatetime);
        listView.setAdapter(new ArrayAdapter<NewsItem>(listView.getContext(), R.layout.news_row, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, so every field and both visibilities are set again on
                // each bind.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.news_row, parent, false);
                NewsItem item = getItem(position);
                ((TextView) row.findViewById(R.id.title)).setText(item.getTitle());
                TextView date = row.findViewById(R.id.date);
                TextView time = row.findViewById(R.id.time);
                date.setText(item.getDate());
                time.setText(item.getTime());
                date.setVisibility(withDateTime ? View.VISIBLE : View.GONE);
                time.setVisibility(withDateTime ? View.VISIBLE : View.GONE);
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The whole list plus the tapped index lets the viewer page through all items;
                // "news" makes the viewer render descriptions as HTML.
                Intent intent = new Intent(getActivity(), NewsItemActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("list", items);
                intent.putExtra("src", "news");
                startActivity(intent);
            }
        });
    }
}
