/*
 * Drives the photo gallery screens in Robolectric, from the menu through category lists, gallery
 * lists, the thumbnail grid and the full-screen viewer. Each test checks which fragment lands in
 * the content frame, its title and rows, and what Back restores. Before each test a fresh database
 * is refilled from the raw content resource, and then openPhotos taps Library > Photos. The static
 * helpers find the current fragment through MenuActivity.fm and lay out its list before counting
 * or tapping rows. Some tests put fragments or galleries in place directly to reach edge cases,
 * and one undoes its change to the static AppService.galleryList in a finally block.
 */
package uk.quaririx.release.Galleries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import uk.quaririx.release.AppService;
import uk.quaririx.release.MenuActivity;
import uk.quaririx.release.R;
import uk.quaririx.release.WebView.WebViewDataFragment;
import uk.quaririx.release.db.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class GalleriesTest {

    /**
     * The content is loaded once per process but each test has a new database, so fill it here.
     */
    @Before
    public void fillDatabase() throws Exception {
        // The whole resource is read into one UTF-8 string and parsed as a single JSON object, and
        // try-with-resources closes the stream even when parsing or filling throws.
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.content)) {
            DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
            helper.fill(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            helper.close();
        }
    }

    /** The menu with its entry Library > Photos (photogallery, category 1) tapped. */
    static MenuActivity openPhotos() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, new Intent()).setup().get();
        ExpandableListView list = menu.findViewById(R.id.menuList);
        // Group 1 is expanded so its children become flat rows. Measuring and laying out the list
        // creates real child views, because getChildAt returns null for rows never laid out.
        list.expandGroup(1);
        list.measure(0, 0);
        list.layout(0, 0, 600, 4000);
        // Position 4 is a flat position that counts group headers as rows, so it only points at
        // Photos while the groups before it are expanded or collapsed as they are here.
        list.performItemClick(list.getChildAt(4), 4, 4);
        // Idling the main looper runs the transaction the tap posted, so current() sees the new
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /**
     * With several fragments added to content_frame, findFragmentById returns the most recently
     * added one, which the viewer test relies on.
     */
    static Fragment current() {
        return MenuActivity.fm.findFragmentById(R.id.content_frame);
    }

    static ViewGroup laidOut(int id) {
        ViewGroup list = current().getView().findViewById(id);
        // A second pass: the first one of a new RecyclerView lays out no rows here.
        for (int pass = 0; pass < 2; pass++) {
            // EXACTLY specs fix the list at 600 by 2000 whatever its content, so only the rows
            // that fit in that height become children.
            list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 600, 2000);
        }
        return list;
    }

    static ArrayList<String> rowTitles() {
        ViewGroup list = laidOut(R.id.recyclerView);
        ArrayList<String> titles = new ArrayList<>();
        // Titles come in the order of the laid-out children, so only rows that fit are listed, and
        // each row needs a titleView.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.titleView)).getText().toString());
        }
        return titles;
    }

    static void tapRow(String title) {
        ViewGroup list = laidOut(R.id.recyclerView);
        // An unknown title gives index -1, getChildAt(-1) returns null and performClick throws, so
        // a missing row fails the test at once.
        int row = rowTitles().indexOf(title);
        list.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(MenuActivity menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    static void back(MenuActivity menu) {
        menu.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back must pop a fragment; if it closed the menu instead, the activity would be
        // finishing.
        assertFalse(menu.isFinishing());
    }

    @Test
    public void photosListCategoriesThenSubcategoriesThenAWebGalleryAndBackReturns() {
        MenuActivity menu = openPhotos();
        assertTrue(current() instanceof PhotoGalleryListFragment);
        assertEquals("Photos", text(menu, R.id.screenTitle));
        assertEquals(Arrays.asList("Coast", "Towns", "Hills"), rowTitles());

        tapRow("Towns");
        assertEquals("Towns", text(menu, R.id.screenTitle));
        assertEquals(Arrays.asList("Old town"), rowTitles());

        // One gallery of a type other than image: its HTML in a web view, no short text.
        tapRow("Old town");
        assertTrue(current() instanceof WebViewDataFragment);
        assertEquals("Old town", text(menu, R.id.screenTitle));
        assertEquals(View.GONE, current().getView().findViewById(R.id.desc).getVisibility());
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) current().getView().findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        // The HTML is loaded against the local server's address, so relative links and images in
        // the page resolve there.
        assertEquals("http://localhost:8765/", page.baseUrl);
        assertEquals("<p>The old town by night.</p>", page.data);

        back(menu);
        assertTrue(current() instanceof PhotoGalleryListFragment);
        // Two levels were opened below the category list and one was popped, which leaves one
        // entry, so the next Back leads back to the categories.
        assertEquals(1, MenuActivity.fm.getBackStackEntryCount());
        back(menu);
        assertEquals("Photos", text(menu, R.id.screenTitle));
        assertEquals(Arrays.asList("Coast", "Towns", "Hills"), rowTitles());
    }

    @Test
    public void oneImageGalleryOpensItsGridWhoseTapOpensTheViewerAndBackReturnsToTheCategories() {
        MenuActivity menu = openPhotos();
        tapRow("Coast");
        assertTrue(current() instanceof PhotoGalleryFragment);
        assertEquals("Coast", text(menu, R.id.screenTitle));
        TextView desc = current().getView().findViewById(R.id.desc);
        assertEquals(View.VISIBLE, desc.getVisibility());
        assertEquals("Along the coast", desc.getText().toString());

        GridView grid = (GridView) laidOut(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping the second thumbnail sends its index as the string "1", together with the whole
        // image list, so the viewer can page from that image.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent viewer = shadowOf(menu).getNextStartedActivity();
        assertEquals(PhotoGalleryItemActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("1", viewer.getStringExtra("position"));
        ArrayList<?> list = (ArrayList<?>) viewer.getSerializableExtra("list");
        // The list sent to the viewer holds absolute image addresses under the server base.
        assertEquals("http://localhost:8765/images/lighthouse.png", ((HashMap<?, ?>) list.get(1)).get("url_image"));

        back(menu);
        assertTrue(current() instanceof PhotoGalleryListFragment);
        assertEquals(Arrays.asList("Coast", "Towns", "Hills"), rowTitles());
    }

    @Test
    public void severalGalleriesAreListedAndEachOpensByItsType() {
        MenuActivity menu = openPhotos();
        tapRow("Hills");
        assertTrue(current() instanceof PhotoGalleryListItemsFragment);
        // The first gallery in the Hills category has the same name as the category, so the list
        // shows "Hills" twice at different levels.
        assertEquals(Arrays.asList("Hills", "Walks"), rowTitles());

        tapRow("Walks");
        assertTrue(current() instanceof WebViewDataFragment);
        TextView desc = current().getView().findViewById(R.id.desc);
        assertEquals(View.VISIBLE, desc.getVisibility());
        assertEquals("Routes", desc.getText().toString());

        back(menu);
        // The gallery named Hills has no short text, so its grid screen hides the description
        // view.
        tapRow("Hills");
        assertTrue(current() instanceof PhotoGalleryFragment);
        assertEquals(View.GONE, current().getView().findViewById(R.id.desc).getVisibility());
    }

    @Test
    public void aGalleryWithAnEmptyCatidMatchesNoCategory() {
        openPhotos();
        HashMap<String, String> category = new HashMap<>();
        category.put("catid", "");
        category.put("name", "Unfiled");
        ArrayList<HashMap<String, String>> categories = new ArrayList<>();
        categories.add(category);
        // The first gallery is copied into a new map so the shared entry itself is not changed;
        // only the copy gets the empty catid.
        HashMap<String, String> gallery = new HashMap<>(AppService.galleryList.get(0));
        gallery.put("catid", "");
        AppService.galleryList.add(gallery);
        try {
            // commitNow swaps the fragment in synchronously and without a back-stack entry, so the
            // tap that follows sees it straight away.
            MenuActivity.fm.beginTransaction().replace(R.id.content_frame,
                    PhotoGalleryListFragment.newInstance("1", "Photos", categories)).commitNow();
            tapRow("Unfiled");
            // Even though the category's catid is empty too, the tap shows another category list
            // rather than opening the added gallery.
            assertTrue(current() instanceof PhotoGalleryListFragment);
        } finally {
            // galleryList is static and lives for the whole process, so the added gallery is
            // removed even when an assertion fails.
            AppService.galleryList.remove(gallery);
        }
    }

    @Test
    public void aContentJsonWithAGapKeepsTheImagesBeforeItAndSetsNoGrid() {
        openPhotos();
        // Keys 0 and 2 with no key 1: only "A", read before the gap, is kept, and the grid gets no
        // adapter.
        String json = "{\"0\":{\"title\":\"A\",\"url_image\":\"images/harbour.png\"},\"2\":{\"title\":\"C\",\"url_image\":\"\"}}";
        MenuActivity.fm.beginTransaction().replace(R.id.content_frame,
                PhotoGalleryFragment.newInstance(json, "Gap", "")).commitNow();
        assertEquals(1, ((PhotoGalleryFragment) current()).photoGalleryList.size());
        assertNull(((GridView) current().getView().findViewById(R.id.gridView)).getAdapter());
    }

    @Test
    public void viewerPagesFromTheTappedImageEachZoomedByItsOwnAttacherAndCloses() throws Exception {
        MenuActivity menu = openPhotos();
        tapRow("Coast");
        GridView grid = (GridView) laidOut(R.id.gridView);
        // A second gallery at once: taps in the first still open the first's images.
        MenuActivity.fm.beginTransaction().add(R.id.content_frame,
                PhotoGalleryFragment.newInstance("{\"0\":{\"title\":\"A\",\"url_image\":\"\"}}", "Other", "")).commitNow();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // Loads are held until the pages are laid out, as a download over the network would be.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().pause();
        PhotoGalleryItemActivity viewer = Robolectric.buildActivity(PhotoGalleryItemActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ImageLoader.getInstance().resume();
        ViewPager pager = viewer.findViewById(R.id.pagerPhotoGallery);
        assertEquals(1, pager.getCurrentItem());
        // The Coast gallery has two images and the pager keeps one page on each side of the
        // current one, so both pages exist.
        assertEquals(2, pager.getChildCount());

        HashMap<String, ImageView> images = new HashMap<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            images.put(((TextView) page.findViewById(R.id.title)).getText().toString(), (ImageView) page.findViewById(R.id.image));
        }
        assertEquals(2, images.size());
        // Polls up to 100 times, 100 ms apart (about 10 s), and idles the main looper each time so
        // finished loads reach their views.
        for (int i = 0; i < 100 && !(loaded(images.get("Harbour")) && loaded(images.get("Lighthouse"))); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each page's own attacher fits its loaded image into the page.
        for (ImageView image : images.values()) {
            assertTrue(loaded(image));
            // A matrix that is not the identity shows that a zoom attacher scaled or moved that
            // page's image.
            assertFalse(image.getImageMatrix().equals(new Matrix()));
        }

        viewer.findViewById(R.id.closeBtn).performClick();
        assertTrue(viewer.isFinishing());
    }

    static boolean loaded(ImageView image) {
        // Counts an image as loaded only when a decoded bitmap is set; null or any other drawable
        // type counts as not loaded.
        return image.getDrawable() instanceof BitmapDrawable;
    }
}
