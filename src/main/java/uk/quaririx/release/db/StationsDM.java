package uk.quaririx.release.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the stations of a category.
 */
public class StationsDM extends ContentDM {

    public StationsDM(Context context) {
        super(context);
    }

    /** The stations (id, categoryid, name, image, stream, description) filed under categoryid. */
    public ArrayList<HashMap<String, String>> getStationsByFilter(String categoryid, String lang) {
        return DatabaseHelper.rows(database.query("stations", new String[]{"id", "categoryid", "name", "image", "stream", "description"},
                "categoryid = ? AND lang = ?", new String[]{categoryid, lang}, null, null, null));
    }
}
