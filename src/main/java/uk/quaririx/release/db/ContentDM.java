package uk.quaririx.release.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the DMs: opens and closes the content database for their getters.
 */
public class ContentDM {
    private final DatabaseHelper helper;
    protected SQLiteDatabase database;

    ContentDM(Context context) {
        helper = new DatabaseHelper(context);
    }

    public void open() {
        database = helper.getReadableDatabase();
    }

    public void close() {
        helper.close();
    }
}
