/*
 * Shows the price list items of one category in a vertical RecyclerView. The category id and name
 * come from the arguments set by newInstance. onCreateView sets the toolbar title and selects from
 * AppService.pricelistList each item whose comma separated categoryid value contains that id. It
 * binds those items with a PricelistAdapter and shows an error crouton when none match.
 */
package uk.quaririx.release.Pricelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.MenuActivity;
import uk.quaririx.release.R;

public class PricelistFragment extends Fragment {

    private String TAG = "App";

    /**
     * Category id and name are this screen's own, kept in its arguments by newInstance, so going
     * back or recreating the screen shows its category again.
     */
    String categoryId, categoryName;

    public static PricelistFragment newInstance(String catid, String name) {

        PricelistFragment fragment = new PricelistFragment();

        Bundle args = new Bundle();
        args.putString("catid", catid);
        args.putString("name", name);
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present, so the fragment has to be created through newInstance.
        categoryId = getArguments().getString("catid");
        categoryName = getArguments().getString("name");
    }

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_pricelist, container, false);

        MenuActivity.setTitleToolBar(AppService.applicationname, categoryName);

        MenuActivity.hideFavoriteIcon(false);

        RecyclerView recList = (RecyclerView) view.findViewById(R.id.recyclerView);

        ArrayList<HashMap<String, String>> pricelist = AppService.pricelistList;

        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

        for (int i = 0; i < pricelist.size(); i++) {

            // An item can sit in several categories: with categoryid "3,12" it matches "12" but
            // not "1", and a token with a space such as " 12" does not match.
            if (Arrays.asList(pricelist.get(i).get("categoryid").split(",")).contains(categoryId)) {

                items.add(pricelist.get(i));

            }

        }

        // The empty adapter is still attached below, so the list area stays blank under the
        // message.
        if (items.size() == 0) {

            MenuActivity.setCrouton(AppService.noitems, "error");

        }

        PricelistAdapter ca = new PricelistAdapter(items);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(App.getContext());
        recList.setLayoutManager(llm);
        // Установим адаптер
        recList.setAdapter(ca);


        return view;
    }


}
