/*
 * Shows one level of a station category tree read from local database helpers, using the id, name
 * and parent id passed in the arguments. The view lists the child categories of that id or, when
 * there are none, the stations filed under it. Tapping a category, the back row or a station
 * replaces MenuActivity's content frame with a new fragment and adds the transaction to the back
 * stack, so system back returns to the previous level. The category list is held in a static field
 * that the click listener reads at tap time.
 */
package uk.quaririx.release.Browse;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.MenuActivity;
import uk.quaririx.release.R;
import uk.quaririx.release.Stations.StationFragment;
import uk.quaririx.release.Stations.StationsListAdapter;
import uk.quaririx.release.db.StationsCategoriesDM;
import uk.quaririx.release.db.StationsDM;

public class BrowseFragment extends Fragment {
		/**
		 * Argument keys. The click handlers below write the same literal strings "id", "name" and
		 * "parent_id", so the two must stay in step.
		 */
		private static final String RESPONSEID = "id";
		private static final String RESPONSEPARENTID = "parent_id";
		private static final String RESPONSENAME = "name";
		private String idParam, nameParam, parentIdParam; 
		View view;
		static ArrayList<HashMap<String, String>> stationsCategories;
		private static String TAG = "App";
		
		
		/**
		 * Stores id, name and parent id under the argument keys; an id of "0" makes onCreateView
		 * hide the back row.
		 */
		public static BrowseFragment newInstance(String param1, String param2, String param3) {
			BrowseFragment fragment = new BrowseFragment();
		    Bundle args = new Bundle();
		    args.putString(RESPONSEID, param1);
		    args.putString(RESPONSENAME, param2);
		    args.putString(RESPONSEPARENTID, param3);
		        
		    fragment.setArguments(args);
		    
		    return fragment;
		}

	    public BrowseFragment() {
	            // Required empty public constructor
	    }

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	            super.onCreate(savedInstanceState);
	            if (getArguments() != null) {
	            	idParam = getArguments().getString(RESPONSEID);
	            	nameParam = getArguments().getString(RESPONSENAME);
	            	parentIdParam = getArguments().getString(RESPONSEPARENTID);
	            }
	    }
	   
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    	view = inflater.inflate(R.layout.fragment_browse, container, false);
	    	
	    	MenuActivity.setTitleToolBar(AppService.applicationname, nameParam); 
	    	MenuActivity.hideFavoriteIcon(false);
	    	
	    	LinearLayout backBtn = (LinearLayout) view.findViewById(R.id.backBtn);
	    	// Any id other than "0" gets a back row, titled with the current level's name and
	    	// given a theme-dependent arrow.
	    	if (!idParam.equals("0")) {
	    		backBtn.setVisibility(View.VISIBLE);
	    		backBtn.setBackgroundColor(Color.parseColor(AppService.listbackground));
		    	TextView titleBtn = (TextView) view.findViewById(R.id.titleBtn);
		    	titleBtn.setTextColor(Color.parseColor(AppService.listtitle));
		    	titleBtn.setTextSize(16);
		    	titleBtn.setText(nameParam);
		    	
		    	ImageView imgBtn = (ImageView) view.findViewById(R.id.imgBtn);
			    if (AppService.mobilelisttheme != null && AppService.mobilelisttheme.equals("light")) {
			    	imgBtn.setImageResource(R.drawable.back_dark);
			    }
			    else {
			    	imgBtn.setImageResource(R.drawable.back_light);
			    }
			    
		    	backBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Going up needs the parent's own parent and name.
						// getParentInfo(parentIdParam) supplies "parent_id" and "parent_name", and
						// the new fragment takes parentIdParam as its id. For example, from level
						// 7 whose parent is 3, the new fragment shows level 3 with 3's parent id
						// and name.
						StationsCategoriesDM scdb = new StationsCategoriesDM(App.getContext());
			    		scdb.open();
			    		HashMap<String, String> stationCategory = scdb.getParentInfo(parentIdParam);
			    		scdb.close();
			    		
			    		BrowseFragment browseFragment = new BrowseFragment();
		    			Bundle args = new Bundle();
		    			args.putString("parent_id", stationCategory.get("parent_id"));
		    			args.putString("id", parentIdParam);
		    			args.putString("name", stationCategory.get("parent_name"));
		    			
		    			browseFragment.setArguments(args);
		    		    MenuActivity.fm.beginTransaction().replace(R.id.content_frame, browseFragment).addToBackStack(null).commit();
					}
				});
	    	}
	    	else {
	    		backBtn.setVisibility(View.GONE);
	    	}
	    	
	    	// Child categories of this id in the selected language; whether this list is empty
	    	// decides between a category list and a station list.
	    	StationsCategoriesDM scdb = new StationsCategoriesDM(App.getContext());
			scdb.open();
			stationsCategories = scdb.getParentCategory(idParam, AppService.getLanguageSelection());
			scdb.close();
			
			String hasBlur = AppService.blurredbackground;
	    	
			if (stationsCategories.size() > 0) { 
				ListView listView = (ListView)view.findViewById(R.id.listView);
				BrowseAdapter adapter = new BrowseAdapter(App.getContext(), R.layout.browse_row, stationsCategories, hasBlur);
		    	listView.setAdapter(adapter);
		    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			        @Override
			        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			        	// Drills one level down, copying the tapped row's parent_id, id and name
			        	// from its map into the new fragment's arguments.
			        	BrowseFragment browseFragment = new BrowseFragment();
	        			Bundle args = new Bundle();
	        			args.putString("parent_id", stationsCategories.get(position).get("parent_id"));
	        			args.putString("id", stationsCategories.get(position).get("id"));
	        			args.putString("name", stationsCategories.get(position).get("name"));
	        			
	        			browseFragment.setArguments(args);
	        		    MenuActivity.fm.beginTransaction().replace(R.id.content_frame, browseFragment).addToBackStack(null).commit();
			        }
			    });
			}
			else {
				// With no child categories, this id is treated as a leaf and its stations are
				// loaded with the same language filter.
				StationsDM sdb = new StationsDM(getActivity());
		    	sdb.open();
		    	final ArrayList<HashMap<String, String>> filteredList = sdb.getStationsByFilter(idParam, AppService.getLanguageSelection());
		    	sdb.close();
		    	
		    	// Sharing is offered on station rows only when enableshare is exactly "yes".
		    	boolean share = AppService.enableshare != null && AppService.enableshare.equals("yes");
		    	if (filteredList != null && filteredList.size() > 0) {
		    		ListView listView = (ListView)view.findViewById(R.id.listView);
		    		StationsListAdapter adapter = new StationsListAdapter(getActivity(), App.getContext(), R.layout.stationslist_row, filteredList, share);
		    		listView.setAdapter(adapter);
		    		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				        @Override
				        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				        	// newInstance takes no arguments, so the tapped station is handed over
				        	// through AppService, and it must be set before the transaction runs.
				        	AppService.setSelectedStation(filteredList.get(position));
				        	StationFragment stationFragment = StationFragment.newInstance();
				        	MenuActivity.fm.beginTransaction().replace(R.id.content_frame, stationFragment).addToBackStack(null).commit();
				        }
				    });
		    	}
		    	else {
		    		// Neither categories nor stations were found: an error toast shows the noitems
		    		// text and the list stays empty.
		    		MenuActivity.setCrouton(AppService.noitems, "error");
		    	}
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
