/*
 * Drives the app in Robolectric from MainActivity through each activity it starts until
 * MenuActivity appears, then prints the menu groups with their children and the visible texts of
 * content_frame. The system property entry names a group or child title. When it is set, that
 * entry is opened and the main looper is drained around a wait for background work. Then either
 * the started activity with its extras or the changed screen is printed. Each read idles the main
 * looper first, so that posted work and queued starts have run.
 */
package uk.quaririx.release;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, as the launcher does: MainActivity, then each activity
 * it starts, until MenuActivity; prints what the screen shows. With -Dentry=TITLE it then taps
 * that menu entry and prints the screen again. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // Robolectric's setup drives the activity through create, start and resume, so any
        // activity it starts in those steps is already queued.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== " + activity.getClass().getSimpleName());
        Intent next;
        // Follows the chain of started intents; the chain must reach MenuActivity, since the cast
        // after the loop assumes the last activity is one.
        while ((next = nextStarted(activity)) != null) {
            // The component's class name is loaded reflectively, so the next activity is built
            // with that very intent and its extras.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            System.out.println("== " + activity.getClass().getSimpleName());
            if (activity instanceof MenuActivity) {
                break;
            }
        }
        MenuActivity menu = (MenuActivity) activity;
        ExpandableListView list = menu.findViewById(R.id.menuList);
        System.out.println("Menu:");
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            GroupItem group = (GroupItem) list.getExpandableListAdapter().getGroup(g);
            System.out.println("  " + group.groupTitle);
            for (ChildItem child : group.items) {
                System.out.println("    - " + child.childTitle);
            }
        }
        print(menu);

        String entry = System.getProperty("entry");
        if (entry != null && !entry.isEmpty()) {
            System.out.println("== tap " + entry);
            open(menu, entry);
            // The first idle runs the tap's own posted work, the sleep gives background threads
            // time to finish, and the second idle delivers their results to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            // Screens that fetch from the app server do it off the main thread.
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            // A tap that starts an activity prints its short class name and extras; otherwise the
            // content frame changed in place, so it is printed again.
            Intent started = shadowOf(menu).getNextStartedActivity();
            if (started != null) {
                System.out.println("Started " + started.getComponent().getShortClassName() + " " + started.getExtras());
            } else {
                print(menu);
            }
        }
    }

    /**
     * Idles first so that starts posted to the looper have reached the shadow; returns null when
     * nothing was started.
     */
    static Intent nextStarted(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Scans the groups in menu order, checking a group's own title before its children, and opens
     * the first match; a title that matches nothing only prints a line.
     */
    static void open(MenuActivity menu, String title) {
        for (GroupItem group : menu.groups) {
            if (group.groupTitle.equals(title)) {
                menu.openGroup(group);
                return;
            }
            for (ChildItem child : group.items) {
                if (child.childTitle.equals(title)) {
                    menu.openChild(child);
                    return;
                }
            }
        }
        System.out.println("No menu entry " + title);
    }

    static void print(MenuActivity menu) {
        shadowOf(Looper.getMainLooper()).idle();
        View frame = menu.findViewById(R.id.content_frame);
        // A fixed 1080 by 1920 measure and layout makes the lists create their rows before their
        // texts are walked.
        frame.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 1080, 1920);
        System.out.println("Title bar: " + text(menu, R.id.appName) + " | " + text(menu, R.id.screenTitle));
        System.out.println("Screen:");
        printTexts(frame, "  ");
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Walks the tree depth first in child order, skipping a view that is not VISIBLE together with
     * all its descendants, and prints each non-empty TextView, subclasses included, at one shared
     * indent.
     */
    static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
