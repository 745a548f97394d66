/*
 * Lists push messages fetched from the server, with pull-to-refresh. Tapping a message opens the
 * news detail screen at that message. onCreateView sets up the toolbar and refresh layout, starts
 * a fetch, reads the share setting, and resets a stored message count to zero. fetchNewMessages
 * posts a form request on a background thread and parses the JSON reply into maps with "date",
 * "title" and "description". It then hands them to the UI thread, which replaces messagesList and
 * builds a new MessagesAdapter. The adapter is built only in that UI-thread step, after
 * onCreateView has returned, so hasShare is already set even though the fetch starts before the
 * share flag is read.
 */
package uk.quaririx.release.Messages;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.MenuActivity;
import uk.quaririx.release.News.NewsItem;
import uk.quaririx.release.News.NewsItemActivity;
import uk.quaririx.release.R;
import uk.quaririx.release.widgets.DateTimeFormat;
import uk.quaririx.release.widgets.InternetAvailability;
import uk.quaririx.release.widgets.JSONRetriever;

public class MessagesFragment extends Fragment {

    View view;
    ListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    ArrayList<HashMap<String,String>> messagesList;
    MessagesAdapter adapter;
    private boolean hasShare = false;
    private String TAG = "App";


    /**
     * The fragment needs no arguments, so the factory only constructs it.
     */
    public static MessagesFragment newInstance() {
        return new MessagesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_messages, container, false);

        // Sets the toolbar to the application name and the messages label, and passes false to
        // hideFavoriteIcon.
        MenuActivity.setTitleToolBar(AppService.applicationname, AppService.messages);
        MenuActivity.hideFavoriteIcon(false);

        listView = (ListView)view.findViewById(R.id.listView);

        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_2,R.color.refresh_progress_1,R.color.refresh_progress_3);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchNewMessages();
            }
        });

        // The first load starts before hasShare is set below. The value is only read later, when
        // the UI-thread step builds the adapter.
        fetchNewMessages();

        String shareStatus = AppService.enableshare;
        if(shareStatus != null && shareStatus.equals("yes"))
        {
            hasShare = true;
        }

        // Each time the view is created, "msgcount" is set to 0 in the "prefs3ds" preferences.
        // apply() writes it asynchronously.
        SharedPreferences s3dsprefs = App.getContext().getSharedPreferences("prefs3ds", Context.MODE_PRIVATE);
        SharedPreferences.Editor s3dseditor = s3dsprefs.edit();
        s3dseditor.putInt("msgcount",0);
        s3dseditor.apply();


        return view;
    }

    private void fetchNewMessages()
    {
        // When offline, only the refresh spinner is stopped, and any adapter already shown stays
        // as it is.
        if(InternetAvailability.isNetworkAvailable())
        {
            // A new list is made for each fetch and filled by its own thread only, so rows from
            // another fetch are never merged in. The adapter built later holds this same instance.
            final ArrayList<HashMap<String,String>> fetched = new ArrayList<>();

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    String permission = App.getContext().getResources().getString(R.string.give_permission);
                    String baseDomain = AppService.getAppDomain() + App.getContext().getResources().getString(R.string.app_domain_prsr);
                    String rUrl = baseDomain + "PushNotifications/" + App.getContext().getResources().getString(R.string.app_domain_ext);

                    try
                    {
                        // The current time in epoch seconds is sent as "dt".
                        long current = System.currentTimeMillis()/1000L;
                        // Each value is URL-encoded as UTF-8. UnsupportedEncodingException is an
                        // IOException, so the catch below covers it.
                        String postData = "give_permission=" + URLEncoder.encode(permission, "UTF-8") + "&code=" + URLEncoder.encode(AppService.getLanguageSelection(), "UTF-8") + "&dt=" + URLEncoder.encode(String.valueOf(current), "UTF-8");
                        String result = JSONRetriever.main(rUrl, postData);

                        // The reply must be an object keyed "0", "1", and so on. For example,
                        // {"0":{...},"1":{...}} gives two rows in that order. A missing key or
                        // child field throws JSONException and ends the loop, and rows added
                        // before that point are kept.
                        JSONObject jsonMainNode = new JSONObject(result);

                        if(jsonMainNode.length() > 0)
                        {
                            for(int i=0;i<jsonMainNode.length();i++) {
                                JSONObject jsonChildNode = jsonMainNode.getJSONObject(String.valueOf(i));

                                HashMap<String,String> map = new HashMap<>();
                                // "modifiedAt" becomes "date", which MessagesAdapter.shiftedDate
                                // later parses as epoch seconds.
                                map.put("date", jsonChildNode.getString("modifiedAt"));
                                map.put("title", jsonChildNode.getString("title"));
                                map.put("description", jsonChildNode.getString("shortdescription"));
                                fetched.add(map);
                            }
                        }

                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }finally {
                        // Because this runs in finally, the spinner stops and the list updates
                        // after a failure too. A failed fetch with no rows takes the empty branch.
                        // When the fragment is detached, getActivity() is null and no UI work is
                        // done.
                        if(getActivity() != null)
                        {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // The click listener reads this field when a tap happens, so
                                    // it uses whichever list was installed last.
                                    messagesList = fetched;
                                    swipeRefreshLayout.setRefreshing(false);
                                    String hasBlur =  AppService.blurredbackground;
                                    if(messagesList.size() > 0)
                                    {
                                        adapter = new MessagesAdapter(getActivity(), App.getContext(), R.layout.messages_row, messagesList,hasShare,hasBlur);
                                        listView.setAdapter(adapter);
                                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                                                ArrayList<NewsItem> list = new ArrayList<>();
                                                // Every message is converted, not only the tapped
                                                // one. The detail screen gets the whole list plus
                                                // the tapped position, so the third row passes
                                                // position 2. The date uses parseDate with true,
                                                // while the list row uses false.
                                                for(int i=0;i<messagesList.size();i++) {
                                                    // Dates for the detail screen are shifted by
                                                    // programtimezone as in the adapter.
                                                    Date d = MessagesAdapter.shiftedDate(messagesList.get(i).get("date"));
                                                    list.add(new NewsItem("", messagesList.get(i).get("title"), DateTimeFormat.parseDate(d, true), DateTimeFormat.parseTime(d), "","", messagesList.get(i).get("description"), "", "", 0, 0, ""));
                                                }

                                                try
                                                {
                                                    Intent itemIntent = new Intent(getActivity(), NewsItemActivity.class);
                                                    itemIntent.putExtra("position",position);
                                                    itemIntent.putExtra("list", list);
                                                    itemIntent.putExtra("src", "program");
                                                    getActivity().startActivity(itemIntent);
                                                } catch (ActivityNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                    else
                                    {
                                        // An empty result shows the noitems crouton and installs
                                        // an adapter over the empty list, which clears rows from
                                        // an earlier fetch. No item click listener is set in this
                                        // branch.
                                        MenuActivity.setCrouton(AppService.noitems, "error");
                                        adapter = new MessagesAdapter(getActivity(), App.getContext(), R.layout.messages_row, messagesList,hasShare,hasBlur);
                                        listView.setAdapter(adapter);
                                    }
                                }
                            });
                        }
                    }
                }
            });
            thread.start();
        }
        else
        {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Both lifecycle overrides only call the superclass. The fetch thread is not stopped here, and
     * the getActivity() null check is what prevents UI work after detach.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

}
