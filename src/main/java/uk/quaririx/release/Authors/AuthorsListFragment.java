/*
 * Shows one level of the author category tree from a list passed in its arguments. Tapping a row
 * looks up the subcategories of that row's "catid" in the database for the selected language. If
 * there are any, another AuthorsListFragment is pushed for that level; otherwise AuthorsFragment
 * lists the authors of the category. Both replace content_frame through MenuActivity.fm and go on
 * the back stack, so Back returns to this level.
 */
package uk.quaririx.release.Authors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.MenuActivity;
import uk.quaririx.release.R;
import uk.quaririx.release.db.AuthorsCategoriesDM;

public class AuthorsListFragment extends Fragment {
	View view;
	private String TAG = "App";
	
	/**
	 * This screen's own level, kept in its arguments by newInstance, so going back or recreating
	 * the screen shows it again.
	 */
	String categoryId;
	String categoryName;
	String categoryParentId;
	Boolean categoryShowBack;
	ArrayList<HashMap<String, String>> authorsList;

	public static AuthorsListFragment newInstance(String parentid, String id, String name, ArrayList<HashMap<String, String>> list, boolean back) {
		AuthorsListFragment fragment = new AuthorsListFragment();
		Bundle args = new Bundle();
		// ArrayList and HashMap are Serializable, so the whole list travels in the arguments, and
		// onCreate casts it back.
		args.putSerializable("list", list);
		args.putString("id", id);
		args.putString("name", name);
		args.putString("parentid", parentid);
		args.putBoolean("back", back);
		fragment.setArguments(args);
		
		return fragment;
	}

	public AuthorsListFragment() { }
	
	/**
	 * The cast of the serialized list cannot be checked at run time.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		authorsList = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("list");
		categoryId = getArguments().getString("id");
		categoryName = getArguments().getString("name");
		categoryParentId = getArguments().getString("parentid");
		categoryShowBack = getArguments().getBoolean("back");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_authors_list, container, false);
		
		// Set the custom toolbar
		MenuActivity.setTitleToolBar(AppService.applicationname, categoryName);
		// Hide the favorite item on menu
		MenuActivity.hideFavoriteIcon(false);
	
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        
        // Specify an adapter
		AuthorsListAdapter mAdapter = new AuthorsListAdapter(authorsList, new AuthorsItemClickListener(){
            @Override
			public void onItemClick(View v, int position) {
            	AuthorsCategoriesDM authorsCategoriesDS = new AuthorsCategoriesDM(App.getContext());
        		authorsCategoriesDS.open();
        		// The database is opened, queried and closed on every tap, before any navigation
        		// happens.
        		ArrayList<HashMap<String, String>> subcategories = authorsCategoriesDS.getInfo(AppService.getLanguageSelection(), authorsList.get(position).get("catid"));
        		authorsCategoriesDS.close();
        		    
            	// A null result is handled like an empty one and leads to the authors screen.
            	if (subcategories != null && subcategories.size() > 0) {
                	// Go to second categories
            		FragmentManager fragmentManager = MenuActivity.fm;
        	        // This level's id becomes the child's parent id and the tapped row's catid
        	        // becomes its id: at level "5", tapping catid "9" named "Poets" gives
        	        // newInstance("5", "9", "Poets", subcategories, true).
        	        Fragment fragment = AuthorsListFragment.newInstance(categoryId, authorsList.get(position).get("catid"), authorsList.get(position).get("name"), subcategories, true);
        	        // addToBackStack(null) keeps this screen beneath the new one, so Back shows it
        	        // again and rebuilds its view from the same arguments.
        	        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack( null ).commit();
        	    } else {
            		// Load the Authors Fragment
            		FragmentManager fragmentManager = MenuActivity.fm;
            		// A category with no subcategories is a leaf, so its authors are shown
            		// instead.
            		Fragment fragment = AuthorsFragment.newInstance(authorsList.get(position).get("catid"), authorsList.get(position).get("name"));
            		fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack( null ).commit();
                }
            }
        });
		
		recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(App.getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
		
		// Hide the back button
		LinearLayout backLt = (LinearLayout) view.findViewById(R.id.backBtn);
		backLt.setVisibility(View.GONE);
		
		return view;
	}
}
