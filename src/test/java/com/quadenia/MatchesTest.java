/*
 * Before each test, a fixed schedule document is served through TestSupport; each test then opens
 * Upcoming or Recent and compares the rows of its recycler. Dates are built relative to today, in
 * the feed's English MMM dd,yyyy form, so the split between past and future holds on any day the
 * test runs. The German device locale means the date parsing must not depend on the device
 * language.
 */
package com.quadenia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The device speaks German, while the feed's months are in English.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de")
public class MatchesTest {
    /**
     * The schedule address both screens request; serve registers the body returned for it.
     */
    private static final String SCHEDULE = "http://synd.cricbuzz.com/cbzandroid/2.0/sch_calendar.json";

    private static String day(int fromToday) {
        // Calendar.getInstance uses the default time zone; a negative fromToday goes back in time.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, fromToday);
        // Locale.ENGLISH keeps month names in English under the German default, which is the form
        // the feed uses.
        return new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH).format(calendar.getTime());
    }

    /**
     * seriesid is the id with a 0 appended, so match 3 belongs to series 30 in the series list.
     * The start time is always 10:00, and the venue is Venue followed by the id.
     */
    private static String match(String id, int day, String desc, String category, String result) {
        return "{\"matchid\":\"" + id + "\",\"dt\":\"" + day(day) + "\",\"strttm\":\"10:00\",\"vnu\":\"Venue " + id + "\",\"desc\":\"" + desc
                + "\",\"srs_category\":\"" + category + "\",\"result\":\"" + result + "\",\"seriesid\":\"" + id + "0\",\"team1\":\"1\",\"team2\":\"2\"}";
    }

    /**
     * Besides the listed matches, one entry is dated "TBC", one lacks srs_category and two have no
     * comma in desc; each is left out.
     */
    @Before
    public void serveSchedule() throws Exception {
        // Worked outcome: match 3 (today) and match 1 (two days ago) have begun, while 4 and 5 lie
        // ahead. Match 2 with srs_category 1 and match 6 with 12 appear in neither list, and only
        // series 10, 30, 40 and 50 are named.
        TestSupport.serve(SCHEDULE, "{\"matches\":["
                + match("1", -2, "India vs Australia, 1st Match", "2", "India won") + ","
                + match("7", 1, "Ireland vs Scotland", "2", "") + "," + match("8", -1, "Ireland vs Scotland", "2", "") + ","
                + match("9", 1, "Oman vs Nepal, 1st Match", "2", "").replaceFirst("\"dt\":\"[^\"]*\"", "\"dt\":\"TBC\"") + ","
                + match("10", 1, "Oman vs Nepal, 2nd Match", "2", "").replace("\"srs_category\":\"2\",", "") + ","
                + match("2", -1, "Kent vs Essex, 1st Match", "1", "Kent won") + ","
                + match("3", 0, "England vs Pakistan, 2nd Match", "3", "") + ","
                + match("4", 1, "South Africa vs New Zealand, 3rd Match", "2", "") + ","
                + match("5", 2, "Sri Lanka vs Bangladesh, 4th Match", "2", "") + ","
                + match("6", 3, "Surrey vs Sussex, 2nd Match", "12", "")
                + "],\"series\":[{\"id\":\"10\",\"name\":\"Series 1\"},{\"id\":\"30\",\"name\":\"Series 3\"},"
                + "{\"id\":\"40\",\"name\":\"Series 4\"},{\"id\":\"50\",\"name\":\"Series 5\"}]}");
    }

    @Test
    public void upcomingListsMatchesAheadInFeedOrder() throws Exception {
        Upcoming upcoming = Robolectric.buildActivity(Upcoming.class).setup().get();
        // Each row reads teams, series, description, date, time and venue; the teams are the part
        // of desc before its comma.
        assertEquals(List.of(
                "South Africa vs New Zealand|Series 4|South Africa vs New Zealand, 3rd Match|" + day(1) + "|10:00|Venue 4",
                "Sri Lanka vs Bangladesh|Series 5|Sri Lanka vs Bangladesh, 4th Match|" + day(2) + "|10:00|Venue 5"), TestSupport.rows(upcoming.findViewById(R.id.recycler)));
    }

    @Test
    public void recentListsBegunMatchesLastFirstWithResults() throws Exception {
        Recent recent = Robolectric.buildActivity(Recent.class).setup().get();
        // Feed order is reversed, and the empty result of match 3 shows as Not Declared.
        assertEquals(List.of(
                "England vs Pakistan|Series 3|England vs Pakistan, 2nd Match|Not Declared",
                "India vs Australia|Series 1|India vs Australia, 1st Match|India won"), TestSupport.rows(recent.findViewById(R.id.recycler)));
    }

    @Test
    public void brokenFeedClosesTheLoadingDialogs() throws Exception {
        // {} has no matches array and <html> is not JSON; in both cases each screen must close its
        // dialog.
        for (String body : new String[]{"{}", "<html>"}) {
            TestSupport.serve(SCHEDULE, body);
            for (Class<? extends Activity> screen : List.of(Upcoming.class, Recent.class)) {
                Robolectric.buildActivity(screen).setup();
                // Read right after setup, this is the loading dialog the screen just opened.
                final Dialog dialog = ShadowDialog.getLatestDialog();
                TestSupport.waitUntil(() -> !dialog.isShowing());
            }
        }
    }
}
