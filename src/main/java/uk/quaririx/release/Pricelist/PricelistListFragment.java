/*
 * Shows one level of the price list category tree and drills down on tap. The level's categories,
 * id and name arrive in the arguments, and onCreateView lists the categories with a
 * PricelistListAdapter. A tap queries PricelistCategoriesDM for the tapped category's children in
 * the selected language. If there are any, it replaces this screen with another
 * PricelistListFragment; if not, it shows a PricelistFragment of that category's items. Either one
 * is pushed onto the back stack.
 */
package uk.quaririx.release.Pricelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.MenuActivity;
import uk.quaririx.release.R;
import uk.quaririx.release.db.PricelistCategoriesDM;

public class PricelistListFragment extends Fragment {

    private String TAG = "App";

    /**
     * List, id and name are this screen's own, kept in its arguments by newInstance, so going back
     * or recreating the screen shows its level again.
     */
    ArrayList<HashMap<String, String>> categoriesList;
    String categoryId, categoryName;

    public static PricelistListFragment newInstance(String catid,  String categoryname, ArrayList<HashMap<String, String>> list) {

        PricelistListFragment fragment = new PricelistListFragment();

        Bundle args = new Bundle();
        // Stored with putSerializable; ArrayList and HashMap are serialisable, and so are their
        // string contents.
        args.putSerializable("list", list);
        args.putString("catid", catid);
        args.putString("name", categoryname);
        fragment.setArguments(args);

        return fragment;

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The unchecked cast matches the type stored by newInstance; arguments must be present, so
        // the fragment has to be created there.
        categoriesList = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("list");
        categoryId = getArguments().getString("catid");
        categoryName = getArguments().getString("name");
    }

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_pricelist_list, container, false);

        MenuActivity.setTitleToolBar(AppService.applicationname, categoryName);

        MenuActivity.hideFavoriteIcon(false);

        RecyclerView recList = (RecyclerView) view.findViewById(R.id.recyclerView);
        PricelistListAdapter ca = new PricelistListAdapter(categoriesList, new PricelistItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {



                // The helper is opened, queried and closed within each tap, so no database handle
                // outlives the click.
                PricelistCategoriesDM dm = new PricelistCategoriesDM(App.getContext());
                dm.open();
                // Children are looked up by the current language selection and the tapped row's
                // catid.
                String lang = AppService.getLanguageSelection();
                String catid = categoriesList.get(position).get("catid");
                ArrayList<HashMap<String, String>> subcategories = dm.getInfo(lang, catid);
                dm.close();


                // A null or an empty result both mean the category is a leaf. Example: if category
                // 7 has two child rows, the next screen lists those two; if it has none, the items
                // filed under 7 are shown.
                if (subcategories != null && subcategories.size() > 0) {

                    PricelistListFragment fragment = PricelistListFragment.newInstance(categoriesList.get(position).get("catid"),
                            categoriesList.get(position).get("name"), subcategories);
                    FragmentTransaction ft = MenuActivity.fm.beginTransaction();
                    ft.replace(R.id.content_frame, fragment);
                    // Each level goes on the back stack; going back shows the level this
                    // screen keeps in its arguments.
                    ft.addToBackStack(null);
                    ft.commit();

                } else {

                    // The leaf screen filters AppService.pricelistList by this catid itself, so no
                    // list is passed.
                    PricelistFragment fragment = PricelistFragment.newInstance(categoriesList.get(position).get("catid"),
                            categoriesList.get(position).get("name"));
                    FragmentTransaction ft = MenuActivity.fm.beginTransaction();
                    ft.replace(R.id.content_frame, fragment);
                    ft.addToBackStack(null);
                    ft.commit();

                }

            }

        });
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(App.getContext());
        recList.setLayoutManager(llm);
        // Установим адаптер
        recList.setAdapter(ca);


        return view;
    }


}
