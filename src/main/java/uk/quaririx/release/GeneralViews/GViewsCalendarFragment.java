/*
 * Shows a calendar running from one year before today to one year after, with the dates of a
 * category's events highlighted, and opens the events of a tapped day. onCreate copies the
 * category id and name from the arguments into static fields. onCreateView loads the category's
 * items, turns each item's event days and start time into Date values inside the range, and hands
 * them to the CalendarPickerView. Tapping a highlighted day queries that day's items: one item
 * opens GeneralViewsItemActivity, and several open a GeneralViewsFragment list.
 */
package uk.quaririx.release.GeneralViews;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.squareup.timessquare.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.MenuActivity;
import uk.quaririx.release.R;
import uk.quaririx.release.db.GeneralViewsDM;

public class GViewsCalendarFragment extends Fragment {
    static String TAG = "App";
    private final static String RESPONSECATID                        = "catid";
    private final static String RESPONSENAME                         = "catname";
    /**
     * These fields are static, so all instances share them. Each onCreate overwrites them, and the
     * date listener reads them at tap time.
     */
    static String categoryid;
    static String categoryname;
    /**
     * These are the bounds of the calendar range. They are set in onCreateView before
     * isWithinRange is first called.
     */
    Date startDate;
    Date endDate;
    View view;

    public GViewsCalendarFragment() {

    }

    public static GViewsCalendarFragment newInstance(String catid, String catname) {
        GViewsCalendarFragment obj = new GViewsCalendarFragment();
        Bundle args = new Bundle();
        args.putString(RESPONSECATID, catid);
        args.putString(RESPONSENAME, catname);
        obj.setArguments(args);
        return obj;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryid = getArguments().getString(RESPONSECATID);
            categoryname = getArguments().getString(RESPONSENAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view  = inflater.inflate(R.layout.fragment_gviews_calendar, container, false);

        //set the title in toolbar
        MenuActivity.setTitleToolBar(AppService.applicationname, categoryname);
        MenuActivity.hideFavoriteIcon(false);


        GeneralViewsDM gdm = new GeneralViewsDM(App.getContext());
        gdm.open();
        // getGvInfo is called here with an empty date string. The date listener calls it with the
        // tapped day as "dd-MM-yyyy".
        final ArrayList<GeneralViewsItem> listItems = gdm.getGvInfo(AppService.getLanguageSelection(),categoryid,"");
        gdm.close();

        Date today = new Date();

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        // Both bounds are counted from the same moment, one year back and one year ahead, so both
        // keep the current time of day.
        calendar.add(Calendar.YEAR, -1);
        startDate = calendar.getTime();

        final Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(today);
        calendar2.add(Calendar.YEAR, 1);
        endDate = calendar2.getTime();

        final ArrayList<Date> datesList = new ArrayList<>();
        for (int i = 0; i < listItems.size(); i++){

            String eventsjson = listItems.get(i).getEvents();
            String eventstime = listItems.get(i).getEventStart();
            try {
                // Events are a JSON object keyed "0", "1" and so on, each value a day as
                // "dd-MM-yyyy". The item's "HH:mm" start time is appended, giving "<day> 18:30"
                // for the parser. A missing key throws JSONException, which ends that item's
                // remaining days but not the other items.
                JSONObject obj_events = new JSONObject(eventsjson);
                for (int j = 0; j < obj_events.length(); j++) {
                    String date = obj_events.getString(String.valueOf(j));
                    String eventDate = date +" "+eventstime;
                    if (eventDate != null && eventDate.length() > 0){
                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm",Locale.getDefault());
                        try {
                            // A string that cannot be parsed is skipped and the loop continues. A
                            // parsed date is kept only if it lies inside the calendar range.
                            Date newDate = format.parse(eventDate);
                            if (isWithinRange(newDate)) {
                                datesList.add(newDate);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        final CalendarPickerView calendarView = (CalendarPickerView) view.findViewById(R.id.calendar_view);
        // The range uses the same bounds as isWithinRange, so every highlighted date lies inside
        // it. Today is preselected in single-selection mode.
        calendarView.init(calendar.getTime(), calendar2.getTime(), Locale.getDefault())
                .inMode(CalendarPickerView.SelectionMode.SINGLE)
                .withHighlightedDates(datesList)
                .withSelectedDate(today);

        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {


                ArrayList<String> matchingDates = new ArrayList<String>();
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                // The tapped date is reduced to a "dd-MM-yyyy" string, the same string later
                // passed to the database and to the next screen.
                String newDate = formatter.format(date);
                // Only the day is compared, so the event time does not matter; matchingDates is used
                // only as a "has any" flag.
                for (int i = 0; i < datesList.size(); i++){

                    String availableDate = formatter.format(datesList.get(i));
                    if (availableDate.equals(newDate)){
                        matchingDates.add(availableDate);
                    }
                }

                // Tapping a day with no highlighted event does nothing.
                if (matchingDates.size()>0){

                    GeneralViewsDM gvdm = new GeneralViewsDM(App.getContext());
                    gvdm.open();
                    final ArrayList<GeneralViewsItem> list = gvdm.getGvInfo(AppService.getLanguageSelection(), categoryid, newDate);
                    gvdm.close();

                    // One item opens its detail activity directly and several open a list for that
                    // day. A null or empty result does nothing.
                    if (list != null){
                        if (list.size() == 1) {

                            // The fragment may no longer be attached to an activity when the tap
                            // arrives, and in that case no Intent is started.
                            if (getActivity() != null) {
                                Intent i = new Intent(getActivity(), GeneralViewsItemActivity.class);
                                i.putExtra("list", list.get(0));
                                i.putExtra("categoryId", categoryid);
                                i.putExtra("selected_date", newDate);
                                startActivity(i);
                            }
                        } else if (list.size() > 1) {
                            GeneralViewsFragment fragment = GeneralViewsFragment.newInstance(categoryid, newDate, categoryname, "");
                            MenuActivity.fm.beginTransaction()
                                    .replace(R.id.content_frame, fragment)
                                    .addToBackStack(null)
                                    .commit();
                        }
                    }

                }

            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });

        return view;
    }

    boolean isWithinRange(Date testDate) {
        // Both ends are inclusive and compared in milliseconds.
        return testDate.getTime() >= startDate.getTime() &&
                testDate.getTime() <= endDate.getTime();
    }
}
