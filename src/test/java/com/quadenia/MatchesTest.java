package com.quadenia;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatchesTest {

    private static String day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("MMM dd,yyyy", Locale.getDefault()).format(calendar.getTime());
    }

    private static String match(String id, int day, String desc, String category, String result) {
        return "{\"matchid\":\"" + id + "\",\"dt\":\"" + day(day) + "\",\"strttm\":\"10:00\",\"vnu\":\"Venue " + id + "\",\"desc\":\"" + desc
                + "\",\"srs_category\":\"" + category + "\",\"result\":\"" + result + "\",\"seriesid\":\"" + id + "0\",\"team1\":\"1\",\"team2\":\"2\"}";
    }

    @BeforeClass
    public static void serveSchedule() throws Exception {
        TestSupport.serve("http://synd.cricbuzz.com/cbzandroid/2.0/sch_calendar.json", "{\"matches\":["
                + match("1", -2, "India vs Australia, 1st Match", "2", "India won") + ","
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
        assertEquals(List.of(
                "South Africa vs New Zealand|Series 4|South Africa vs New Zealand, 3rd Match|" + day(1) + "|10:00|Venue 4",
                "Sri Lanka vs Bangladesh|Series 5|Sri Lanka vs Bangladesh, 4th Match|" + day(2) + "|10:00|Venue 5"), TestSupport.rows(upcoming.findViewById(R.id.recycler)));
    }

    @Test
    public void recentListsBegunMatchesLastFirstWithResults() throws Exception {
        Recent recent = Robolectric.buildActivity(Recent.class).setup().get();
        assertEquals(List.of(
                "England vs Pakistan|Series 3|England vs Pakistan, 2nd Match|Not Declared",
                "India vs Australia|Series 1|India vs Australia, 1st Match|India won"), TestSupport.rows(recent.findViewById(R.id.recycler)));
    }
}
