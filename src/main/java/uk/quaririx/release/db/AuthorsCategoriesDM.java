package uk.quaririx.release.db;

import android.content.Context;

/**
 * Reads the authors categories (catid, parentid, name, image) filled from the content.
 */
public class AuthorsCategoriesDM extends CategoriesDM {

    public AuthorsCategoriesDM(Context context) {
        super(context, "authors_categories");
    }
}
