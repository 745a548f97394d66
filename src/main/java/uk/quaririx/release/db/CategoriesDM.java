package uk.quaririx.release.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads one table of categories (catid, parentid, name and an image) by parent.
 */
public class CategoriesDM extends ContentDM {
    private final String table;

    CategoriesDM(Context context, String table) {
        super(context);
        this.table = table;
    }

    /** The categories of the language whose parent is parentid. */
    public ArrayList<HashMap<String, String>> getInfo(String lang, String parentid) {
        return DatabaseHelper.rows(database.query(table, null,
                "lang = ? AND parentid = ?", new String[]{lang, parentid}, null, null, null));
    }
}
