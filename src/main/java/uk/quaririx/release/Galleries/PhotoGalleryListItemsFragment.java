/*
 * Shows a list of gallery items, each a photo or a web page, and opens the one tapped. newInstance
 * stores the title and rows in static fields, and onCreateView reads them to set the toolbar title
 * and fill the RecyclerView. A tap replaces R.id.content_frame with a PhotoGalleryFragment for
 * "image" items or a WebViewDataFragment for any other type, and adds it to the back stack.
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
import java.util.HashMap;

import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.MenuActivity;
import uk.quaririx.release.R;
import uk.quaririx.release.WebView.WebViewDataFragment;

public class PhotoGalleryListItemsFragment extends Fragment {
    String TAG = "App";
    View view;
    /**
     * These fields are static, so every instance shares them: each instance shows the name and
     * list from the latest newInstance call. Nothing is kept in the fragment's arguments.
     */
    static String categoryName;
    static ArrayList<HashMap<String,String>> listItems;

    public PhotoGalleryListItemsFragment() {

    }

    public static PhotoGalleryListItemsFragment newInstance(String categoryname,ArrayList<HashMap<String,String>> list) {
        PhotoGalleryListItemsFragment obj = new PhotoGalleryListItemsFragment();
        PhotoGalleryListItemsFragment.listItems = list;
        PhotoGalleryListItemsFragment.categoryName = categoryname;
        return obj;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is rebuilt on return from the back stack, so the toolbar title is set again
        // from categoryName.
        view  = inflater.inflate(R.layout.fragment_photo_gallery_list_items, container, false);

        //set the title in toolbar
        MenuActivity.setTitleToolBar(AppService.applicationname, categoryName);
        MenuActivity.hideFavoriteIcon(false);

        //setup recyclerview.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        PhotoGalleryListItemsAdapter adapter = new PhotoGalleryListItemsAdapter(listItems, new PhotoGalleryItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The static list is read at tap time, at the position reported by
                // PhotoGalleryListItemsAdapter. The keys "type", "content", "title" and
                // "shortdescription" are the same ones PhotoGalleryListFragment reads from
                // AppService.galleryList rows.
                String type = listItems.get(position).get("type");
                String content = listItems.get(position).get("content");
                String title = listItems.get(position).get("title");
                String shortdescription = listItems.get(position).get("shortdescription");

                if (type.equals("image")){
                    //load the photogallery fragment.
                    PhotoGalleryFragment fragment = PhotoGalleryFragment.newInstance(content, title, shortdescription);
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
            }
        });

        // The RecyclerView's size stays the same when adapter contents change, which lets it skip
        // relayout.
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(App.getContext());

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);


        return view;
    }
}
