package uk.quaririx.release.db;

import android.content.Context;

/**
 * Reads the pricelist categories (catid, parentid, name, image) filled from the content.
 */
public class PricelistCategoriesDM extends CategoriesDM {

    public PricelistCategoriesDM(Context context) {
        super(context, "pricelist_categories");
    }
}
