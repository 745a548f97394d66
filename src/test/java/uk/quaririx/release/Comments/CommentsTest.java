/*
 * Checks the comments screens against the app server. It covers the list loaded in the background,
 * with replies indented and shown without a reply button, and the form started with parent id 0 or
 * the replied comment's id. It also covers a post refused while the email is empty that, once
 * sent, appears on the next fetch, the no-items toast, and the Disqus embed, loaded only for a
 * short name that is a host name. waitFor polls the main looper so that background results are
 * delivered.
 */
package uk.quaririx.release.Comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import uk.quaririx.release.AppService;
import uk.quaririx.release.R;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /**
     * Polls up to 100 times at 50 ms, about five seconds, idling the main looper each time so that
     * results posted from background threads run; on timeout it returns silently and leaves the
     * next assertion to fail.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static CommentsActivity comments(String itemId, String type, String shortname) {
        AppService.getAppLifecycle();
        // The type extra chooses between the app's own list and the Disqus embed.
        Intent intent = new Intent().putExtra("item_id", itemId).putExtra("link", "http://localhost:8765/x/" + itemId)
                .putExtra("shortname", shortname).putExtra("type", type);
        return Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
    }

    static ListView loadedList(final CommentsActivity activity) throws InterruptedException {
        final ListView list = activity.findViewById(R.id.listView);
        // The adapter is set only once the fetch finishes, so its presence marks the list as
        // loaded.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static String author(View row) {
        return ((TextView) row.findViewById(R.id.author)).getText().toString();
    }

    @Test
    public void listShowsRepliesIndentedWithoutReplyAndOpensTheForm() throws Exception {
        CommentsActivity activity = comments("1", "comments", "quaririx");
        ListView list = loadedList(activity);
        // getView is called directly with no convertView, so each row is inflated fresh and its
        // visibility and margins are read without laying out the ListView.
        View comment = list.getAdapter().getView(0, null, list);
        View reply = list.getAdapter().getView(1, null, list);
        assertEquals("Mia", author(comment));
        assertEquals("Sam", author(reply));
        assertEquals(View.VISIBLE, comment.findViewById(R.id.reply).getVisibility());
        assertEquals(View.GONE, reply.findViewById(R.id.reply).getVisibility());
        assertTrue(((ViewGroup.MarginLayoutParams) reply.findViewById(R.id.headerLt).getLayoutParams()).leftMargin > 0);

        activity.findViewById(R.id.commentBtn).performClick();
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentsFormActivity.class.getName(), form.getComponent().getClassName());
        // The top comment button opens the form with parent id 0; a comment's reply button passes
        // that comment's id, 1 here.
        assertEquals("0", form.getStringExtra("parent_id"));

        comment.findViewById(R.id.reply).performClick();
        assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("parent_id"));
    }

    @Test
    public void formIgnoresAnEmptyFieldThenPostsAndTheNextFetchShowsTheComment() throws Exception {
        // A nanoTime item id gives each run an item no earlier run has commented on, so the list
        // after posting holds exactly this one comment.
        String itemId = "t" + System.nanoTime();
        Intent intent = new Intent().putExtra("item_id", itemId).putExtra("parent_id", "0");
        final CommentsFormActivity form = Robolectric.buildActivity(CommentsFormActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.author)).setText("Ana");
        ((EditText) form.findViewById(R.id.content)).setText("See you there.");
        // With the email empty the submit is ignored, so 300 ms later the form is still open.
        form.findViewById(R.id.sumbitBtn).performClick();
        Thread.sleep(300);
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.email)).setText("ana@example.org");
        form.findViewById(R.id.sumbitBtn).performClick();
        // Finishing marks a successful post; the next fetch for the same item must then return it.
        waitFor(form::isFinishing);

        ListView list = loadedList(comments(itemId, "comments", "quaririx"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ana", author(list.getAdapter().getView(0, null, list)));
    }

    @Test
    public void noCommentsShowsNoItems() throws Exception {
        // A fresh id has no comments, so the toast appears once the fetch returns an empty list.
        comments("none" + System.nanoTime(), "comments", "quaririx");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("There are no items", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void disqusLoadsTheEmbedOnlyForAHostName() {
        CommentsActivity activity = comments("1", "disqus", "quaririx");
        // In disqus mode the native list is hidden, and both the base URL and the embed script put
        // the short name in front of the Disqus host.
        assertEquals(View.GONE, activity.findViewById(R.id.commentsLnr).getVisibility());
        WebView web = activity.findViewById(R.id.webView);
        assertEquals("http://quaririx.disqus.com/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("s.src = 'https://quaririx.disqus.com/embed.js'"));

        // A short name with spaces is not a host name, so nothing is loaded into the web view.
        web = comments("1", "disqus", "not a host").findViewById(R.id.webView);
        assertNull(shadowOf(web).getLastLoadDataWithBaseURL());
    }
}
