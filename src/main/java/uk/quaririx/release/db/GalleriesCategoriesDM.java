package uk.quaririx.release.db;

import android.content.Context;

/**
 * Reads the gallery categories (catid, parentid, name, icon) of the content database.
 */
public class GalleriesCategoriesDM extends CategoriesDM {

    public GalleriesCategoriesDM(Context context) {
        super(context, "gallery_categories");
    }
}
