/*
 * Drives the news screens against HTTP feeds that TestSupport.serve writes to files, which the app
 * fetches through FeedServer as its proxy. The first test starts MainActivity, reads the rows of
 * its list and clicks one to check the intent it starts. The others build Details directly with an
 * id extra and wait on the main looper until its download has ended, then check its texts and the
 * dialog it shows meanwhile. The last test holds background work so the download never ends, and
 * closing the screen must still dismiss that dialog.
 */
package com.quadenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadenia.Home_Fragments.News.Details;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void startShowsNewsListAndRowOpensDetails() throws Exception {
        // Whole seconds since the epoch, the unit of the feed's timestamps: now - 7200 is two
        // hours back and now - 3 * 86400 three days back, which the rows below expect as relative
        // texts.
        long now = System.currentTimeMillis() / 1000;
        TestSupport.serve("http://mapps.cricbuzz.com/cbzios/news/index", "{\"news\":["
                + "{\"id\":\"7\",\"title\":\"Rain stops play\",\"summary\":\"No result\",\"timestamp\":\"" + (now - 7200) + "\",\"image\":\"7.jpg\"},"
                + "{\"id\":\"8\",\"title\":\"Century\",\"summary\":\"A fine knock\",\"timestamp\":\"" + (now - 3 * 86400) + "\",\"image\":\"8.jpg\"}]}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity starts another activity while it launches, as Start prints; taking that
        // intent off the queue here leaves only the one the row click starts.
        shadowOf(activity).getNextStartedActivity();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertEquals(List.of("Rain stops play|No result|2 hours ago", "Century|A fine knock|3 days ago"), TestSupport.rows(recycler));

        // Index 1 is the second row, the item with id 8.
        recycler.getChildAt(1).findViewById(R.id.main_layout).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Details.class.getName(), details.getComponent().getClassName());
        assertEquals("8", details.getStringExtra("id"));
        assertEquals("8.jpg", details.getStringExtra("image"));
    }

    private static Details details(String id) {
        return Robolectric.buildActivity(Details.class, new Intent().putExtra("id", id).putExtra("image", id + ".jpg")).setup().get();
    }

    @Test
    public void detailsShowsTheDownloadedItem() throws Exception {
        TestSupport.serve("http://mapps.cricbuzz.com/cbzios/news/details/42", "{\"news_info\":{\"headline\":\"Final tonight\",\"timestamp\":\"1600000000\"},"
                + "\"images\":[{\"url\":\"42.jpg\"}],\"content\":[{\"content\":\"lead\"},{\"content\":\"First\"},{\"content\":\"Second\"}]}");
        final Details details = details("42");
        final TextView title = details.findViewById(R.id.title);
        TestSupport.waitUntil(() -> title.length() > 0);
        assertEquals("Final tonight", title.getText().toString());
        // The expected text uses the same pattern in the default time zone, with 1600000000
        // seconds times 1000 as milliseconds, so it matches wherever the test runs.
        assertEquals(new SimpleDateFormat("EEE, dd MMM yyyy \u00b7 hh:mm a").format(new Date(1600000000000L)),
                ((TextView) details.findViewById(R.id.time)).getText().toString());
        // Every content block, the first one too, is followed by a blank line.
        assertEquals("lead\n\nFirst\n\nSecond\n\n", ((TextView) details.findViewById(R.id.content)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedDownloadClosesTheDialogAndLeavesTextsEmpty() throws Exception {
        Details details = details("missing");
        final Dialog dialog = ShadowDialog.getLatestDialog();
        TestSupport.waitUntil(() -> !dialog.isShowing());
        assertEquals("", ((TextView) details.findViewById(R.id.title)).getText().toString());
        assertEquals("", ((TextView) details.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void closingDetailsDuringTheDownloadClosesItsDialog() {
        // PausedExecutorService runs nothing until asked, so the download stays pending and the
        // dialog is still up when the activity is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        ActivityController<Details> controller = Robolectric.buildActivity(Details.class, new Intent().putExtra("id", "43")).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        controller.destroy();
        assertFalse(dialog.isShowing());
    }
}
