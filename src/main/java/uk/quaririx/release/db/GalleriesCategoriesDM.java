package uk.quaririx.release.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the gallery categories (catid, parentid, name, icon) of the content database.
 */
public class GalleriesCategoriesDM {
    private final DatabaseHelper helper;
    private SQLiteDatabase database;

    public GalleriesCategoriesDM(Context context) {
        helper = new DatabaseHelper(context);
    }

    public void open() {
        database = helper.getReadableDatabase();
    }

    public void close() {
        helper.close();
    }

    /** The categories of the language whose parent is parentid. */
    public ArrayList<HashMap<String, String>> getInfo(String lang, String parentid) {
        return DatabaseHelper.rows(database.query("gallery_categories", null,
                "lang = ? AND parentid = ?", new String[]{lang, parentid}, null, null, null));
    }
}
