package uk.quaririx.release.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The content database: one table per content section below, each row tagged with its language.
 * The tables are filled from the content at load and read by the DMs.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "content.db";
    private static final int DATABASE_VERSION = 1;

    /** Table (and content section) name, then its columns. */
    static final String[][] TABLES = {
            {"authors_categories", "catid", "parentid", "name", "image"},
            {"pricelist_categories", "catid", "parentid", "name", "image"},
            {"gallery_categories", "catid", "parentid", "name", "icon"},
            {"stations_categories", "id", "parent_id", "name"},
            {"stations", "id", "categoryid", "name", "image", "stream", "description"},
            {"general_views", "id", "catid", "title", "image", "description", "events", "eventstart", "eventend"},
    };

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String[] table : TABLES) {
            StringBuilder sql = new StringBuilder("CREATE TABLE " + table[0] + " (lang TEXT");
            for (int i = 1; i < table.length; i++) {
                sql.append(", ").append(table[i]).append(" TEXT");
            }
            db.execSQL(sql.append(")").toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String[] table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table[0]);
        }
        onCreate(db);
    }

    /**
     * Replaces every table's rows with the objects of the content section of the same name.
     */
    public void fill(JSONObject content) throws JSONException {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (String[] table : TABLES) {
                db.delete(table[0], null, null);
                JSONArray rows = content.optJSONArray(table[0]);
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        values.put(key, row.getString(key));
                    }
                    db.insertOrThrow(table[0], null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads every row of the cursor as a map of column name to value, then closes it.
     */
    public static ArrayList<HashMap<String, String>> rows(Cursor cursor) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(row);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
