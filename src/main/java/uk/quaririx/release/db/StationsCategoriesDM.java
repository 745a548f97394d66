package uk.quaririx.release.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the station categories: the children of a category, and a category's own parent.
 */
public class StationsCategoriesDM extends ContentDM {

    public StationsCategoriesDM(Context context) {
        super(context);
    }

    /** The child categories of id (maps id, parent_id, name). */
    public ArrayList<HashMap<String, String>> getParentCategory(String id, String lang) {
        return DatabaseHelper.rows(database.query("stations_categories", new String[]{"id", "parent_id", "name"},
                "parent_id = ? AND lang = ?", new String[]{id, lang}, null, null, null));
    }

    /** Category id's own parent_id and its name as parent_name; empty for the top level "0". */
    public HashMap<String, String> getParentInfo(String id) {
        HashMap<String, String> info = new HashMap<>();
        ArrayList<HashMap<String, String>> rows = DatabaseHelper.rows(database.query("stations_categories",
                new String[]{"parent_id", "name"}, "id = ?", new String[]{id}, null, null, null, "1"));
        if (!"0".equals(id) && !rows.isEmpty()) {
            info.put("parent_id", rows.get(0).get("parent_id"));
            info.put("parent_name", rows.get(0).get("name"));
        }
        return info;
    }
}
