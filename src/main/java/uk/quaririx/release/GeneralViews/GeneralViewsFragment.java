/*
 * Builds a list screen for one category. The arguments saved by newInstance choose which rows to
 * read from the general views database. Each row's title and image go to the list adapter, and a
 * tap sends the tapped item, with its category and date, to GeneralViewsItemActivity.
 */
package uk.quaririx.release.GeneralViews;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.MenuActivity;
import uk.quaririx.release.R;
import uk.quaririx.release.db.GeneralViewsDM;

/**
 * Lists the items of one category ("" date: all of them, else those of that "dd-MM-yyyy" day);
 * a tap opens the item.
 */
public class GeneralViewsFragment extends Fragment {

    /**
     * The arguments travel in the fragment's Bundle, so they survive the system recreating the
     * fragment. hasBlur is passed on to the list adapter unchanged.
     */
    public static GeneralViewsFragment newInstance(String catid, String date, String catname, String hasBlur) {
        GeneralViewsFragment fragment = new GeneralViewsFragment();
        Bundle args = new Bundle();
        args.putString("catid", catid);
        args.putString("date", date);
        args.putString("catname", catname);
        args.putString("hasBlur", hasBlur);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general_views, container, false);
        final String catid = getArguments().getString("catid");
        final String date = getArguments().getString("date");
        MenuActivity.setTitleToolBar(AppService.applicationname, getArguments().getString("catname"));
        MenuActivity.hideFavoriteIcon(false);

        GeneralViewsDM dm = new GeneralViewsDM(App.getContext());
        // The database is opened for this one query only and is closed before the view is built.
        dm.open();
        final ArrayList<GeneralViewsItem> items = dm.getGvInfo(AppService.getLanguageSelection(), catid, date);
        dm.close();

        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // rows is built in the same order as items, so a list position also indexes items in the
        // click handler.
        for (GeneralViewsItem item : items) {
            HashMap<String, String> row = new HashMap<>();
            row.put("name", item.getTitle());
            row.put("image", item.getImage());
            rows.add(row);
        }
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(new GViewsListAdapter(getActivity(), R.layout.gviews_list_row, rows, getArguments().getString("hasBlur")));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent i = new Intent(getActivity(), GeneralViewsItemActivity.class);
                // The item is passed whole as a Serializable extra. An empty date tells the item
                // screen to list all of the item's dates.
                i.putExtra("list", items.get(position));
                i.putExtra("categoryId", catid);
                i.putExtra("selected_date", date);
                startActivity(i);
            }
        });
        return view;
    }
}
