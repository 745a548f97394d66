package uk.quaririx.release.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import uk.quaririx.release.GeneralViews.GeneralViewsItem;

/**
 * Reads the general views (events) table.
 */
public class GeneralViewsDM extends ContentDM {

    public GeneralViewsDM(Context context) {
        super(context);
    }

    /**
     * The items of a category; for a date other than "" only those whose events JSON
     * ({"0":"dd-MM-yyyy",...}) holds that date.
     */
    public ArrayList<GeneralViewsItem> getGvInfo(String lang, String catid, String date) {
        String where = "lang = ? AND catid = ?";
        String[] args = {lang, catid};
        if (date.length() > 0) {
            where += " AND events LIKE ?";
            args = new String[]{lang, catid, "%\"" + date + "\"%"};
        }
        ArrayList<GeneralViewsItem> list = new ArrayList<>();
        for (HashMap<String, String> row : DatabaseHelper.rows(database.query("general_views", null, where, args, null, null, null))) {
            list.add(new GeneralViewsItem(row.get("id"), row.get("title"), row.get("image"), row.get("description"),
                    row.get("events"), row.get("eventstart"), row.get("eventend")));
        }
        return list;
    }
}
