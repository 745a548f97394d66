/*
 * Shows one level of gallery categories in a list and decides, on each tap, which screen comes
 * next. newInstance puts the category id, name and rows into the arguments Bundle, onCreate reads
 * them back, and onCreateView builds the RecyclerView whose click handler picks the next screen.
 * If the tapped category has subcategories in the database, another instance of this fragment
 * opens one level deeper. Otherwise the app-wide gallery items filed under that category open as a
 * single photo or web page, or as a list of items. Each new screen replaces R.id.content_frame
 * through the shared MenuActivity.fm and is added to the back stack.
 */
package uk.quaririx.release.Galleries;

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
import java.util.List;

import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.MenuActivity;
import uk.quaririx.release.R;
import uk.quaririx.release.WebView.WebViewDataFragment;
import uk.quaririx.release.db.GalleriesCategoriesDM;

public class PhotoGalleryListFragment extends Fragment {

    private String TAG = "App";
    String categoryId;
    String categoryName;
    ArrayList<HashMap<String, String>> photogalleryList;
    View view;

    public PhotoGalleryListFragment() {

    }

    /**
     * The arguments are kept in the fragment's Bundle, so each instance keeps its own level, also
     * when the screen is recreated.
     */
    public static PhotoGalleryListFragment newInstance(String catid,String categoryname,ArrayList<HashMap<String,String>> list) {
        PhotoGalleryListFragment obj = new PhotoGalleryListFragment();
        Bundle args = new Bundle();
        args.putSerializable("list", list);
        args.putString("catid", catid);
        args.putString("name", categoryname);
        obj.setArguments(args);
        return obj;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance, because getArguments() is not null-checked
        // here. The unchecked cast holds for arguments made by newInstance, which stores an
        // ArrayList of HashMaps under "list".
        photogalleryList = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("list");
        categoryId = getArguments().getString("catid");
        categoryName = getArguments().getString("name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This runs again when the screen returns from the back stack, because replace() destroys
        // this view. As a result, pressing Back resets the toolbar title below to this level's
        // category name.
        view  = inflater.inflate(R.layout.fragment_photogallery_list, container, false);

        //set the title in toolbar
        MenuActivity.setTitleToolBar(AppService.applicationname, categoryName);
        MenuActivity.hideFavoriteIcon(false);

        //setup recyclerview.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Clicks read this instance's photogalleryList, the list this adapter shows.
        PhotoGalleryListAdapter adapter = new PhotoGalleryListAdapter(photogalleryList, new PhotoGalleryItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                GalleriesCategoriesDM gcdm = new GalleriesCategoriesDM(App.getContext());
                gcdm.open();
                // Subcategories are the database rows for the tapped row's "catid" in the current
                // language. The helper is opened and closed around this one query on each tap.
                ArrayList<HashMap<String, String>> subcategories = gcdm.getInfo(AppService.getLanguageSelection(), photogalleryList.get(position).get("catid"));
                gcdm.close();

                // A null result and an empty result both mean the category has no deeper level, so
                // the code goes on to search the gallery items.
                if (subcategories != null && subcategories.size() > 0){

                    //load the gallery list categories fragment.
                    PhotoGalleryListFragment fragment = PhotoGalleryListFragment.newInstance(photogalleryList.get(position).get("catid"), photogalleryList.get(position).get("name"),subcategories);
                    MenuActivity.fm.beginTransaction()
                            .replace(R.id.content_frame, fragment)
                            .addToBackStack(null)
                            .commit();
                } else {

                    ArrayList<HashMap<String, String>> list = AppService.galleryList;
                    ArrayList<HashMap<String, String>> matches = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < list.size(); i++) {
                        // Rows with an empty "catid" are skipped. A row can belong to several
                        // categories: a "catid" of "3,7,12" splits into "3", "7" and "12", so a
                        // tap on category "7" matches it. A tap on "1" does not match, because
                        // whole strings are compared.
                        if (list.get(i).get("catid").length()>0) {
                            List<String> split_array = Arrays.asList(list.get(i).get("catid").split(","));
                            if (split_array.contains(photogalleryList.get(position).get("catid"))) {
                                matches.add(list.get(i));
                            }
                        }
                    }

                    // Exactly one match opens that item directly, more than one opens a list, and
                    // no match leaves the screen unchanged.
                    if (matches.size() == 1) {

                        String type = matches.get(0).get("type");
                        String content = matches.get(0).get("content");
                        String title = matches.get(0).get("title");
                        String shortdescription = matches.get(0).get("shortdescription");

                        // Any "type" other than "image" is shown in a web view.
                        if (type.equals("image")){
                            //load the photogallery fragment.
                            PhotoGalleryFragment fragment = PhotoGalleryFragment.newInstance(content, title, shortdescription);
                            // Added to the back stack, like the other branches, so Back returns
                            // to this list screen.
                            MenuActivity.fm.beginTransaction()
                                    .replace(R.id.content_frame, fragment)
                                    .addToBackStack(null)
                                    .commit();
                        } else {
                            //load the photogallery webview fragment.
                            WebViewDataFragment fragment = WebViewDataFragment.newInstance(content, title, shortdescription);
                            MenuActivity.fm.beginTransaction()
                                    .replace(R.id.content_frame, fragment)
                                    .addToBackStack(null)
                                    .commit();
                        }

                    } else if (matches.size() > 1){

                        //load the gallery list items fragment.
                        PhotoGalleryListItemsFragment fragment = PhotoGalleryListItemsFragment.newInstance(categoryName, matches);
                        // The items list is titled with this screen's categoryName rather than the
                        // tapped row's "name".
                        MenuActivity.fm.beginTransaction()
                                .replace(R.id.content_frame, fragment)
                                .addToBackStack(null)
                                .commit();
                    }
                }
            }
        });

        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // full relayout.
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(App.getContext());

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        return view;
    }


}
