package uk.quaririx.release;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

/**
 * The application: hands its context to code without one and holds the two menu fonts.
 */
public class App extends Application {

    private static Context context;
    public static Typeface font_bold;
    public static Typeface font_light;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        font_bold = Typeface.create("sans-serif", Typeface.BOLD);
        font_light = Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public static Context getContext() {
        return context;
    }
}
