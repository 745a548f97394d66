/*
 * Shows the authors of one category. onCreate reads the category id and name from the arguments
 * set by newInstance. onCreateView keeps each entry of AppService.authorsList whose
 * comma-separated "categoryid" contains that id, then lists those entries through AuthorsAdapter
 * in a vertical RecyclerView.
 */
package uk.quaririx.release.Authors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

public class AuthorsFragment extends Fragment {
	View view;
	private String TAG = "App";
	
	/**
	 * This screen's own category, kept in its arguments by newInstance, so recreating the screen
	 * shows it again.
	 */
	String categoryId;
	String categoryName;
	
	public static AuthorsFragment newInstance(String id, String name) {
		AuthorsFragment fragment = new AuthorsFragment();
		Bundle args = new Bundle();
		args.putString("id", id);
		args.putString("name", name);
		fragment.setArguments(args);
		
		return fragment;
	}

	/**
	 * Android needs an empty public constructor to recreate the fragment; its state comes only
	 * from the arguments.
	 */
	public AuthorsFragment() { }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without newInstance there are no arguments, getArguments returns null, and this line
		// throws.
		categoryId = getArguments().getString("id");
		categoryName = getArguments().getString("name");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_authors, container, false);
		
		// Set the custom toolbar
		MenuActivity.setTitleToolBar(AppService.applicationname, categoryName);
		// Hide the favorite item on menu
		MenuActivity.hideFavoriteIcon(false);
		
		// Get all the authors available for the current id
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        
		final ArrayList<HashMap<String, String>> authorsList = AppService.authorsList;
		ArrayList<HashMap<String, String>> categoryAuthors = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < authorsList.size(); i++) {
			// Ids must match whole: "3,12" matches "12" but not "1" or "2", and spaces are not
			// trimmed. An entry without "categoryid" makes split throw on null.
			List<String> ids = Arrays.asList(authorsList.get(i).get("categoryid").split(","));
			if (ids.contains(categoryId)) {
				categoryAuthors.add(authorsList.get(i));
			}
		}
		
        // An empty result still installs an empty adapter; the crouton only informs the user.
        if (categoryAuthors.size() == 0) {
        	// Show no items
        	MenuActivity.setCrouton(AppService.noitems, "error");
        }
        
        // Specify an adapter
		AuthorsAdapter mAdapter = new AuthorsAdapter(categoryAuthors);
		
		// Declares that adapter changes never alter the RecyclerView's own size, so it can skip
		// re-measuring itself.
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
