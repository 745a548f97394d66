/*
 * Robolectric tests of the launch path and the menu. MainActivity is expected to start
 * InterstitialActivity and finish, passing the push extras on with fcm_ prefixes.
 * InterstitialActivity then starts MenuActivity with those extras, also when its ad load fails.
 * Further tests drive the expandable menu, the back stack between menu entries, a pushed entry
 * opened at start, WebViewActivity's title, page load and close button, and AppService's content
 * loading and icon choice.
 */
package uk.quaririx.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.quaririx.release.Alarm.AlarmFragment;
import uk.quaririx.release.WebView.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Builds the intent MenuActivity gets, carrying the two fcm_ extras that InterstitialActivity
     * forwards. The tests use empty values for a plain start, and 1 and 107 for a pushed entry.
     */
    static Intent menuIntent(String applicationId, String itemId) {
        return new Intent().putExtra("fcm_application_id", applicationId).putExtra("fcm_id", itemId);
    }

    @Test
    public void launchGoesThroughInterstitialToMenuWithThePushExtras() {
        Intent push = new Intent().putExtra("id", "107").putExtra("application_id", "1").putExtra("click_action", "OPEN");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        Intent toInterstitial = shadowOf(main).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), toInterstitial.getComponent().getClassName());
        assertEquals("", toInterstitial.getStringExtra("pubid"));
        assertEquals("107", toInterstitial.getStringExtra("fcm_id"));
        assertTrue(main.isFinishing());

        InterstitialActivity interstitial = Robolectric.buildActivity(InterstitialActivity.class, toInterstitial).setup().get();
        Intent toMenu = shadowOf(interstitial).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), toMenu.getComponent().getClassName());
        assertEquals("1", toMenu.getStringExtra("fcm_application_id"));
        assertEquals("OPEN", toMenu.getStringExtra("fcm_click_action"));
    }

    @Test
    public void withAnAdUnitTheFailedAdLoadStillReachesTheMenu() {
        Intent intent = new Intent().putExtra("pubid", "ad-unit").putExtra("fcm_id", "5");
        InterstitialActivity interstitial = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
        // InterstitialAd.load reports its failure through a task posted to the main looper, so the
        // looper must idle before the menu has been started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent toMenu = shadowOf(interstitial).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), toMenu.getComponent().getClassName());
        assertEquals("5", toMenu.getStringExtra("fcm_id"));
        assertTrue(interstitial.isFinishing());
    }

    @Test
    public void menuShowsGroupsExpandsChildrenAndOpensAnEntry() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, menuIntent("", "")).setup().get();
        ExpandableListView list = menu.findViewById(R.id.menuList);
        // Measure and layout give the list its child views, without which getChildAt() would
        // return null; the height leaves room for every row.
        list.measure(0, 0);
        list.layout(0, 0, 600, 4000);
        assertEquals(8, list.getExpandableListAdapter().getGroupCount());
        TextView title = list.getChildAt(1).findViewById(R.id.group_title);
        assertEquals("Library", title.getText().toString());

        // A group with children expands instead of opening a screen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(list.isGroupExpanded(1));
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(1));

        // A childless group opens its screen: the webview entry.
        int website = 6 + 3;
        // Layout runs again so the child views match the rows after the expansion.
        list.layout(0, 0, 600, 4000);
        list.performItemClick(list.getChildAt(website), website, website);
        Intent web = shadowOf(menu).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:8765/site/index.html", web.getStringExtra("url"));
        assertEquals("Website", web.getStringExtra("name"));
    }

    @Test
    public void aMenuEntryStartsOnAnEmptyBackStack() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, menuIntent("", "")).setup().get();
        menu.open("news", "0", "News", "", "", "yes");
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) menu.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // The first news row was tapped before this open. After back, the asserts expect the sleep
        // timer's AlarmFragment to be the frame's single child, so opening an entry must not leave
        // the news screens to return to.
        menu.open("sleeptimer", "", "Sleep timer", "", "", "no");
        shadowOf(Looper.getMainLooper()).idle();
        menu.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) menu.findViewById(R.id.content_frame)).getChildCount());
        assertTrue(MenuActivity.fm.findFragmentById(R.id.content_frame) instanceof AlarmFragment);
    }

    @Test
    public void aTappedPushOpensItsEntryAtStart() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, menuIntent("1", "107")).setup().get();
        // With application 1 and item 107, MenuActivity starts the webview entry itself, with no
        // tap.
        Intent web = shadowOf(menu).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Website", web.getStringExtra("name"));
    }

    @Test
    public void webViewActivityShowsTheNameAndCloses() {
        Intent intent = new Intent().putExtra("url", "http://localhost:8765/site/index.html").putExtra("name", "Website");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Website", ((TextView) web.findViewById(R.id.title)).getText().toString());
        // The shadow WebView records the last URL loaded, which shows the url extra was loaded.
        assertEquals("http://localhost:8765/site/index.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        web.findViewById(R.id.closeBtn).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void contentLoadsSettingsListsAndSplitIconPicksTheTheme() {
        // getAppLifecycle() loads the content into AppService's static fields, which the following
        // asserts read.
        AppService.getAppLifecycle();
        assertEquals("Quaririx", AppService.applicationname);
        assertEquals("en", AppService.getLanguageSelection());
        assertEquals(2, AppService.authorsList.size());
        assertEquals("http://localhost:8765/", AppService.getAppDomain());
        // splitIcon picks from a comma-separated pair by the theme it is given. "light" returns
        // the first path, the dark icon, and "dark" returns the second.
        assertEquals("icons/a_dark.png", AppService.splitIcon("icons/a_dark.png,icons/a_light.png", "light"));
        assertEquals("icons/a_light.png", AppService.splitIcon("icons/a_dark.png,icons/a_light.png", "dark"));
    }
}
