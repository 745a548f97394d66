/*
 * Displays one photo gallery. The gallery JSON, title and short description arrive as fragment
 * arguments, and onCreateView parses the JSON into a list of title/url maps that drives a GridView
 * through PhotoGalleryAdapter. Tapping a tile opens PhotoGalleryItemActivity with the tapped
 * position and the whole list, so the full-screen pager opens at the same image. Each time its
 * view is created, it also sets the MenuActivity toolbar title and favourite icon.
 */
package uk.quaririx.release.Galleries;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.MenuActivity;
import uk.quaririx.release.R;

public class PhotoGalleryFragment extends Fragment
{
    static String TAG = "App";
    private String photoGalleryJson;
    /**
     * These keys are shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String RESPONSEJSON = "photogallery";
    private static final String TITLEPARAM = "title";
    private static final String SHORTDESCRIPTIONPARAM = "shortdescription";
    /**
     * This instance's images, made anew each time its view is created.
     */
    ArrayList<HashMap<String, String>> photoGalleryList;
    private String title;
    private String shortdescription;
    View view;

    public PhotoGalleryFragment() {
    }

    /**
     * Use this factory rather than the empty constructor. The arguments Bundle is what onCreate
     * reads, and Android keeps it when the system recreates the fragment.
     */
    public static PhotoGalleryFragment newInstance(String photogallery, String title, String shortdescription) {
        PhotoGalleryFragment fragment = new PhotoGalleryFragment();
        Bundle args = new Bundle();
        args.putString(RESPONSEJSON, photogallery);
        args.putString(TITLEPARAM, title);
        args.putString(SHORTDESCRIPTIONPARAM, shortdescription);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            photoGalleryJson = getArguments().getString(RESPONSEJSON);
            title = getArguments().getString(TITLEPARAM);
            shortdescription = getArguments().getString(SHORTDESCRIPTIONPARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_photo_gallery, container, false);
        // Colours are hex strings from AppService, parsed with Color.parseColor.
        view.setBackgroundColor(Color.parseColor(AppService.itembackground));
        MenuActivity.setTitleToolBar(AppService.applicationname, title);
        MenuActivity.hideFavoriteIcon(false);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        // An empty description hides the view with GONE, so it takes no space in the layout.
        if (shortdescription.length()>0) {
            desc.setTextColor(Color.parseColor(AppService.itemtitle));
            desc.setTextSize(18);
            desc.setTypeface(App.font_light);
            desc.setText(shortdescription);
            desc.setVisibility(View.VISIBLE);
        } else {
            desc.setVisibility(View.GONE);
        }
        // The list is rebuilt in each onCreateView, so coming back to the fragment does not append
        // duplicate entries.
        photoGalleryList = new ArrayList<>();
        try {
            // The JSON is an object keyed "0", "1" and so on, for example
            // {"0":{"title":"A","url_image":"img/a.jpg"}}. A parse error jumps to the catch block,
            // and the grid is then left without an adapter.
            JSONObject jsonObject = new JSONObject(photoGalleryJson);

            for (int i = 0; i < jsonObject.length(); i++) {
                JSONObject c = jsonObject.getJSONObject(String.valueOf(i));
                HashMap<String, String> map = new HashMap<>();
                String url_image = "";
                String image = c.getString("url_image");
                // A relative path is prefixed with the app domain, so img/a.jpg becomes domain +
                // img/a.jpg. An empty path stays empty.
                if(image != null && image.length()>0) url_image = AppService.getAppDomain() + image;

                map.put("title", c.getString("title"));
                map.put("url_image", url_image);
                photoGalleryList.add(map);
            }

            GridView gridView = (GridView) view.findViewById(R.id.gridView);
            // Tablets get 3 columns. Otherwise the column count set in the layout stands.
            boolean is_tablet = App.getContext().getResources().getBoolean(R.bool.isTablet);
            if (is_tablet) {
                gridView.setNumColumns(3);
            }
            gridView.setAdapter(new PhotoGalleryAdapter(getActivity(), photoGalleryList));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Intent intent = new Intent(getActivity(), PhotoGalleryItemActivity.class);
                    // The position travels as a String, which the item activity turns back into an
                    // int with Integer.parseInt. The list travels as a Serializable ArrayList of
                    // HashMaps.
                    intent.putExtra("position", String.valueOf(position));
                    intent.putExtra("list", photoGalleryList);
                    startActivity(intent);
                }
            });

        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
