package uk.quaririx.release.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the authors categories (catid, parentid, name, image) filled from the content.
 */
public class AuthorsCategoriesDM {
    private final DatabaseHelper helper;
    private SQLiteDatabase database;

    public AuthorsCategoriesDM(Context context) {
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
        return DatabaseHelper.rows(database.query("authors_categories", null,
                "lang = ? AND parentid = ?", new String[]{lang, parentid}, null, null, null));
    }
}
