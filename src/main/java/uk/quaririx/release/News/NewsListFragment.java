/*
 * Shows one level of a news category tree held in the shared AppService.rssList, whose entries are
 * string maps linked by their parent and catid values. onCreate reads the category id and name
 * from the arguments. onCreateView keeps the entries whose parent equals that id, hands them to a
 * NewsListAdapter and sets the toolbar title. Tapping a row pushes another NewsListFragment for
 * that row's catid when any entry names it as parent, and otherwise opens a NewsFragment for the
 * row's link; both go on the back stack.
 */
package uk.quaririx.release.News;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;

import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.MenuActivity;
import uk.quaririx.release.R;

public class NewsListFragment extends Fragment {

    /**
     * Argument keys; the click handler reuses them, so a fragment built there is read by onCreate
     * the same way as one made by newInstance.
     */
    private static final String RESPONSENAME = "name";
    private static final String RESPONSECATID = "catid";
    private String TAG = "App";

    View view;
    ArrayList<HashMap<String, String>> list;
    private String categoryid;
    private String categoryname;

    public NewsListFragment() {
    }

    public static NewsListFragment newInstance(String categoryid, String categoryname) {
        // Create new fragment
        NewsListFragment f = new NewsListFragment();
        // Supply category id and name as arguments
        Bundle args = new Bundle();
        args.putString(RESPONSECATID, categoryid);
        args.putString(RESPONSENAME, categoryname);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both fields stay null, and the filter in onCreateView then matches no
        // entry whose parent is set, because equals(null) is false.
        if (getArguments() != null) {
            categoryid = getArguments().getString(RESPONSECATID);
            categoryname = getArguments().getString(RESPONSENAME);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_news_list, container, false);

        MenuActivity.setTitleToolBar(AppService.applicationname, categoryname);
        MenuActivity.hideFavoriteIcon(false);

        String bg = AppService.blurredbackground;

        final ArrayList<HashMap<String, String>> rssList = AppService.rssList;

        list = new ArrayList<HashMap<String,String>>();

        // Example: with categoryid "5", entries whose parent is "5" are listed and entries with
        // any other parent are skipped, in rssList order.
        for (int i=0;i<rssList.size();i++) {

            if (rssList.get(i).get("parent").equals(categoryid)) {

                list.add(rssList.get(i));

            }

        }

        ListView listView = (ListView) view.findViewById(R.id.listView);

        NewsListAdapter adapter = new NewsListAdapter(App.getContext(),R.layout.news_list_row, list, bg);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                boolean hasChildren = false;

                // A row is a branch if at least one entry in the full rssList, not just the shown
                // list, names its catid as parent; otherwise it is a leaf.
                String catid = list.get(position).get("catid");

                for (int i=0;i<rssList.size();i++) {

                    if (catid.equals(rssList.get(i).get("parent"))) {

                        hasChildren = true;

                    }

                }

                if (hasChildren) {

                    NewsListFragment fragment = new NewsListFragment();

                    Bundle bundle = new Bundle();
                    bundle.putString(RESPONSECATID, list.get(position).get("catid"));
                    bundle.putString(RESPONSENAME, list.get(position).get("name"));
                    fragment.setArguments(bundle);

                    FragmentTransaction ft = MenuActivity.fm.beginTransaction();
                    ft.replace(R.id.content_frame, fragment);
                    ft.addToBackStack(null);
                    ft.commit();

                } else {

                    // Leaf rows open their article from the row's link, name and enabledatetime
                    // values; the last argument is always false here.
                    NewsFragment fragment = NewsFragment.newInstance(list.get(position).get("link"),
                            list.get(position).get("name"),
                            list.get(position).get("enabledatetime"), false);

                    FragmentTransaction ft = MenuActivity.fm.beginTransaction();
                    ft.replace(R.id.content_frame, fragment);
                    ft.addToBackStack(null);
                    ft.commit();

                }

            }
        });

        return view;
    }

}
