package uk.quaririx.release.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the stations of a category.
 */
public class StationsDM {
    private final DatabaseHelper helper;
    private SQLiteDatabase database;

    public StationsDM(Context context) {
        helper = new DatabaseHelper(context);
    }

    public void open() {
        database = helper.getReadableDatabase();
    }

    public void close() {
        helper.close();
    }

    /** The stations (id, categoryid, name, image, stream, description) filed under categoryid. */
    public ArrayList<HashMap<String, String>> getStationsByFilter(String categoryid, String lang) {
        return DatabaseHelper.rows(database.query("stations", new String[]{"id", "categoryid", "name", "image", "stream", "description"},
                "categoryid = ? AND lang = ?", new String[]{categoryid, lang}, null, null, null));
    }
}
