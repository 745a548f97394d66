/*
 * Stand-in for the Toasty library (es.dmoral:toasty, not served here): each style shows a plain
 * Toast with the text; the icon flag is accepted and not drawn.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {
    public static Toast info(Context context, CharSequence text, int duration, boolean withIcon) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast error(Context context, CharSequence text, int duration, boolean withIcon) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast success(Context context, CharSequence text, int duration, boolean withIcon) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast warning(Context context, CharSequence text, int duration, boolean withIcon) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast normal(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
