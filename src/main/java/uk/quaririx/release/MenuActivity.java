/*
 * Builds the main screen from the menu array of the loaded content. readMenu turns that array into
 * groups with optional children, and an expandable list shows them. Tapping an entry without
 * children calls open, which picks a screen by the entry's layoutview and swaps it into
 * content_frame. On first creation, openStartEntry opens the entry named by a tapped push, or else
 * the first entry. The static activity and fm fields let fragments and the player service reach
 * the current screen through the static helpers, which do nothing when no activity is alive.
 */
package uk.quaririx.release;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import es.dmoral.toasty.Toasty;
import uk.quaririx.release.Alarm.AlarmFragment;
import uk.quaririx.release.Authors.AuthorsListFragment;
import uk.quaririx.release.Browse.BrowseFragment;
import uk.quaririx.release.Galleries.PhotoGalleryListFragment;
import uk.quaririx.release.GeneralViews.GViewsCalendarFragment;
import uk.quaririx.release.GeneralViews.GeneralViewsFragment;
import uk.quaririx.release.Messages.MessagesFragment;
import uk.quaririx.release.News.NewsFragment;
import uk.quaririx.release.News.NewsListFragment;
import uk.quaririx.release.Pricelist.PricelistListFragment;
import uk.quaririx.release.Stations.Player.PlayerFragment;
import uk.quaririx.release.WebView.WebViewActivity;
import uk.quaririx.release.db.AuthorsCategoriesDM;
import uk.quaririx.release.db.GalleriesCategoriesDM;
import uk.quaririx.release.db.PricelistCategoriesDM;
import uk.quaririx.release.widgets.AnimatedExpandableListView;

/**
 * The main screen: a title bar, the side menu from the content, the now-playing bar and the
 * content frame where each menu entry's screen opens.
 */
public class MenuActivity extends AppCompatActivity {

    /**
     * The fragment manager of the menu screen created last; open uses it to swap screens.
     */
    public static FragmentManager fm;
    /**
     * The live menu screen for the static helpers, or null once it has been destroyed.
     */
    static MenuActivity activity;
    List<GroupItem> groups = new ArrayList<>();
    DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be loaded before readMenu reads AppService.content, which stays null
        // until then, for example when the process restarts straight into this screen.
        AppService.getAppLifecycle();
        setContentView(R.layout.activity_menu);
        activity = this;
        fm = getSupportFragmentManager();
        drawer = findViewById(R.id.drawer);
        findViewById(R.id.menuBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.LEFT);
            }
        });

        try {
            groups = readMenu(AppService.content.getJSONArray("menu"));
        } catch (JSONException e) {
            throw new IllegalStateException("menu could not be read", e);
        }
        final AnimatedExpandableListView menuList = findViewById(R.id.menuList);
        MenuAdapter adapter = new MenuAdapter(this);
        adapter.setData(groups);
        menuList.setAdapter(adapter);
        menuList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                GroupItem group = groups.get(groupPosition);
                // A group with children only expands or collapses. Returning true consumes the
                // click, so the list's own toggle does not run as well.
                if (group.items.size() > 0) {
                    if (menuList.isGroupExpanded(groupPosition)) {
                        menuList.collapseGroup(groupPosition);
                    } else {
                        menuList.expandGroup(groupPosition);
                    }
                } else {
                    openGroup(group);
                }
                return true;
            }
        });
        menuList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // A child always opens a screen, since children have no children of their own.
                openChild(groups.get(groupPosition).items.get(childPosition));
                return true;
            }
        });

        // On recreation the FragmentManager brings back the screen that was shown, so the start
        // entry is opened only the first time.
        if (savedInstanceState == null) {
            openStartEntry(getIntent().getStringExtra("fcm_application_id"), getIntent().getStringExtra("fcm_id"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If an older instance is destroyed after a newer one was created, it must not clear the
        // newer one's reference.
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * Every group and child key except items is required. A missing key throws JSONException,
     * which onCreate turns into a crash with the menu message.
     */
    static List<GroupItem> readMenu(JSONArray menu) throws JSONException {
        List<GroupItem> groups = new ArrayList<>();
        for (int i = 0; i < menu.length(); i++) {
            JSONObject g = menu.getJSONObject(i);
            GroupItem group = new GroupItem();
            group.groupPosition = g.getInt("position");
            group.groupEnableDatetime = g.getString("enabledatetime");
            group.groupApplicationId = g.getString("applicationid");
            group.groupImage = g.getString("image");
            group.groupItemId = g.getString("itemid");
            group.groupLayoutview = g.getString("layoutview");
            group.groupTitle = g.getString("title");
            group.groupCategoryId = g.getString("categoryid");
            group.groupLink = g.getString("link");
            group.groupRssLink = g.getString("rsslink");
            // items is optional. A group without it, or with an empty array, has no children and
            // opens on tap.
            JSONArray items = g.optJSONArray("items");
            for (int j = 0; items != null && j < items.length(); j++) {
                JSONObject c = items.getJSONObject(j);
                ChildItem child = new ChildItem();
                child.childPosition = c.getInt("position");
                child.childEnableDatetime = c.getString("enabledatetime");
                child.childApplicationId = c.getString("applicationid");
                child.childImage = c.getString("image");
                child.childItemId = c.getString("itemid");
                child.childLayoutview = c.getString("layoutview");
                child.childTitle = c.getString("title");
                child.childCategoryId = c.getString("categoryid");
                child.childLink = c.getString("link");
                child.childRssLink = c.getString("rsslink");
                group.items.add(child);
            }
            groups.add(group);
        }
        return groups;
    }

    /**
     * Opens the entry whose application id and item id are those of a tapped push, else the first
     * entry (a group's first child when it has children).
     */
    void openStartEntry(String applicationId, String itemId) {
        for (GroupItem group : groups) {
            // A group with children is never a push target itself; only its children are compared.
            // With no push extras, applicationId is null, nothing matches and the first entry
            // opens.
            if (group.items.isEmpty() && group.groupApplicationId.equals(applicationId) && group.groupItemId.equals(itemId)) {
                openGroup(group);
                return;
            }
            for (ChildItem child : group.items) {
                if (child.childApplicationId.equals(applicationId) && child.childItemId.equals(itemId)) {
                    openChild(child);
                    return;
                }
            }
        }
        // An empty menu opens nothing and leaves content_frame as it is.
        if (!groups.isEmpty()) {
            GroupItem first = groups.get(0);
            if (first.items.isEmpty()) {
                openGroup(first);
            } else {
                openChild(first.items.get(0));
            }
        }
    }

    /**
     * openGroup and openChild pass the same six fields of an entry to open, so both kinds of entry
     * behave alike.
     */
    void openGroup(GroupItem g) {
        open(g.groupLayoutview, g.groupCategoryId, g.groupTitle, g.groupLink, g.groupRssLink, g.groupEnableDatetime);
    }

    void openChild(ChildItem c) {
        open(c.childLayoutview, c.childCategoryId, c.childTitle, c.childLink, c.childRssLink, c.childEnableDatetime);
    }

    /**
     * Opens the screen of a menu entry by its layoutview in content_frame.
     */
    void open(String layoutview, String categoryid, String title, String link, String rsslink, String enabledatetime) {
        drawer.closeDrawers();
        Fragment fragment = null;
        // An unknown layoutview leaves fragment null, so apart from the drawer closing nothing
        // changes.
        switch (layoutview) {
            case "authors":
                // Each database-backed case opens its helper, reads the category's rows for the
                // content language, and closes the helper before the fragment is shown.
                AuthorsCategoriesDM authors = new AuthorsCategoriesDM(this);
                authors.open();
                fragment = AuthorsListFragment.newInstance("0", categoryid, title, authors.getInfo(AppService.getLanguageSelection(), categoryid), false);
                authors.close();
                break;
            case "pricelist":
                PricelistCategoriesDM prices = new PricelistCategoriesDM(this);
                prices.open();
                fragment = PricelistListFragment.newInstance(categoryid, title, prices.getInfo(AppService.getLanguageSelection(), categoryid));
                prices.close();
                break;
            case "stations":
                // An empty category id is sent as "0".
                fragment = BrowseFragment.newInstance(categoryid.isEmpty() ? "0" : categoryid, title, "0");
                break;
            case "sleeptimer":
                fragment = new AlarmFragment();
                break;
            case "messages":
                fragment = MessagesFragment.newInstance();
                break;
            case "news":
                fragment = NewsListFragment.newInstance(categoryid, title);
                break;
            case "rss":
                fragment = NewsFragment.newInstance(rsslink, title, enabledatetime, false);
                break;
            case "webview":
                // webview opens a separate activity instead of a fragment, so the back stack and
                // content_frame stay as they were.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", link);
                intent.putExtra("name", title);
                startActivity(intent);
                break;
            case "calendar":
                fragment = GViewsCalendarFragment.newInstance(categoryid, title);
                break;
            case "generalviews":
                fragment = GeneralViewsFragment.newInstance(categoryid, "", title, "");
                break;
            case "photogallery":
                GalleriesCategoriesDM galleriesDM = new GalleriesCategoriesDM(this);
                galleriesDM.open();
                fragment = PhotoGalleryListFragment.newInstance(categoryid, title, galleriesDM.getInfo(AppService.getLanguageSelection(), categoryid));
                galleriesDM.close();
                break;
        }
        if (fragment != null) {
            // A menu entry starts on an empty back stack.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // replace drops whatever fragment content_frame held, and this transaction is not
            // added to the back stack.
            fm.beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
    }

    /**
     * Sets both the app name and the screen title on each call; screens such as the alarm and
     * general views fragments call it from onCreateView.
     */
    public static void setTitleToolBar(String appName, String title) {
        if (activity != null) {
            ((TextView) activity.findViewById(R.id.appName)).setText(appName);
            ((TextView) activity.findViewById(R.id.screenTitle)).setText(title);
        }
    }

    /** false hides the favourite icon, true shows it. */
    public static void hideFavoriteIcon(boolean show) {
        if (activity != null) {
            activity.findViewById(R.id.favoriteIcon).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows text in a toast of the given type: info, error, success, warning or normal. */
    public static void setCrouton(String text, String type) {
        // Each static helper returns quietly when no activity is alive, for example when a
        // fragment or the service calls it after the screen has closed.
        if (activity == null) {
            return;
        }
        // Any other type shows no toast.
        if (type.equals("info")) {
            Toasty.info(activity, text, Toast.LENGTH_LONG, true).show();
        } else if (type.equals("error")) {
            Toasty.error(activity, text, Toast.LENGTH_LONG, true).show();
        } else if (type.equals("success")) {
            Toasty.success(activity, text, Toast.LENGTH_LONG, true).show();
        } else if (type.equals("warning")) {
            Toasty.warning(activity, text, Toast.LENGTH_LONG, true).show();
        } else if (type.equals("normal")) {
            Toasty.normal(activity, text, Toast.LENGTH_LONG).show();
        }
    }

    /** Shows (with a fresh PlayerFragment) or hides the now-playing bar. */
    public static void showNowPlaying(boolean show) {
        if (activity != null) {
            if (show) {
                // commitAllowingStateLoss lets the player callback swap the bar in even after the
                // activity has saved its state, where commit would throw.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.nowPlaying, new PlayerFragment()).commitAllowingStateLoss();
            }
            // Hiding only changes visibility. The PlayerFragment stays attached until the next
            // show replaces it.
            activity.findViewById(R.id.nowPlaying).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public static void closeActivity() {
        if (activity != null) {
            activity.finish();
        }
    }
}
