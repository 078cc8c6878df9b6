/*
 * Robolectric tests that drive MainActivity's Live Line and Match Info screens from the Firebase
 * Realtime Database node named Live Line. Each test writes a map to the node, clicks a button and
 * idles the main looper so that listener callbacks and the fragment transaction run, then reads
 * the views. launch builds the activity before each test, and clear destroys it and empties the
 * node, so no test sees another's data. Live updates are checked by writing single children and
 * idling again.
 */
package com.quadenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.quadenia.Live_Line_Fragments.Live_Line_Fragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LiveLineTest {
    /**
     * Every test writes through this one reference, and a write followed by a looper idle reaches
     * the screen.
     */
    private final DatabaseReference liveLine = FirebaseDatabase.getInstance().getReference("Live Line");
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // setup() runs create, start and resume, so onCreate has already shown News and started
        // the splash.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * The activity is destroyed, so that its fragments stop following the node.
     */
    @After
    public void clear() {
        controller.destroy();
        // Writing null deletes the node, so the next test starts from nothing.
        liveLine.setValue(null);
    }

    /**
     * A chase: team 1 has 90 for 3 in 12.3 of 20 overs, needing 150; more key and value pairs are
     * added to it.
     */
    private static Map<String, Object> chase(String... more) {
        // Keys and values alternate: each even index holds a key and the next index holds its
        // value. 12.3 overs means 12 overs and 3 balls, 75 balls in all.
        String[] pairs = {"team_strike", "team_1", "team_1", "India", "team_2", "Australia", "team_1_runs", "90",
                "team_1_wickets", "3", "team_1_overs", "12.3", "total_overs", "20", "target", "150",
                "batsmen_strike", "player_1", "batsmen_1_name", "Kohli", "batsmen_1_runs", "45", "batsmen_1_balls", "30",
                "batsmen_2_name", "Rohit", "batsmen_2_runs", "20", "batsmen_2_balls", "16", "bowler_name", "Starc",
                "live_line", "BALL", "session_2", "120", "ballx", "90", "extra_text", "", "ad", ""};
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1]);
        // Pairs from more go in last, so a repeated key replaces the default value.
        for (int i = 0; i < more.length; i += 2) data.put(more[i], more[i + 1]);
        return data;
    }

    /**
     * Clicks a MainActivity button and idles the main looper so the fragment transaction commits,
     * then returns the view of whatever fragment now sits in the container.
     */
    private View show(int button) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int icon(View view) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the icon is
        // compared against R.drawable ids.
        return shadowOf(((ImageView) view.findViewById(R.id.speech)).getDrawable()).getCreatedFromResId();
    }

    /**
     * On a German device, which writes decimals with a comma.
     */
    @Test
    @Config(qualifiers = "de")
    public void liveLineShowsScoreAndDerivedFigures() {
        liveLine.setValue(chase());
        View view = show(R.id.live_line_button);
        // Worked figures: 75 balls are 12.5 overs, so the run rate is 90 / 12.5 = 7.20. 150 - 90
        // leaves 60 runs to get from 120 - 75 = 45 balls, a required rate of 60 / 45 * 6 = 8.00.
        assertEquals("90/3", text(view, R.id.score));
        assertEquals("12.3 OVERS", text(view, R.id.overs));
        assertEquals("India vs Australia", text(view, R.id.match_name));
        // Rates follow the device locale and so carry a comma, while the overs line above keeps
        // the dot of the stored text.
        assertEquals("7,20", text(view, R.id.crr));
        assertEquals("60", text(view, R.id.req_runs));
        assertEquals("45", text(view, R.id.remaining_balls));
        assertEquals("8,00", text(view, R.id.rrr));
        assertEquals("Kohli *", text(view, R.id.batsman_1));
        // 45 runs from 30 balls give 45 / 30 * 100 = 150.00; 20 runs from 16 balls give 125.00.
        assertEquals("150,00", text(view, R.id.batsman_1_sr));
        assertEquals("Rohit", text(view, R.id.batsman_2));
        assertEquals("125,00", text(view, R.id.batsman_2_sr));
        // 30 is session_2's 120 minus the 90 runs; 15 is ballx's 90 minus the 75 balls bowled.
        assertEquals("30", text(view, R.id.runxball_run));
        assertEquals("15", text(view, R.id.runxball_ball));
        // An empty extra_text hides its view.
        assertEquals(View.GONE, view.findViewById(R.id.extra_text).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.rrr_txt).getVisibility());

        // After 12 whole overs, 72 balls are bowled, 18 short of ballx.
        liveLine.child("team_1_overs").setValue("12");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("18", text(view, R.id.runxball_ball));

        // An empty target hides the chase fields.
        liveLine.child("target").setValue("");
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.target, R.id.target_txt, R.id.rrr, R.id.rrr_txt, R.id.req_runs, R.id.req_runs_txt, R.id.remaining_balls, R.id.remaining_balls_txt})
            assertEquals(View.GONE, view.findViewById(id).getVisibility());

        // Refreshed, then left: the screen no longer follows the node.
        ((Live_Line_Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).load();
        show(R.id.match_info_button);
        liveLine.child("team_1_runs").setValue("91");
        shadowOf(Looper.getMainLooper()).idle();
        // view still points at the Live Line screen's view, which the switch detached; its score
        // stays at 90 because nothing updates it once the screen is left.
        assertEquals("90/3", text(view, R.id.score));
    }

    @Test
    public void speechPlaysTheLinesClipUntilTheIconTurnsItOff() {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the code creates is recorded, so the test can reach the one made for a
        // line.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Registers a 100 ms clip with no preparation delay for the raw four resource's URI;
        // ShadowMediaPlayer needs media info for a data source before it can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.quadenia/" + R.raw.four), new ShadowMediaPlayer.MediaInfo(100, 0));
        liveLine.setValue(chase());
        View view = show(R.id.live_line_button);
        // The icon shows that speech starts switched on.
        assertEquals(R.drawable.voice_on, icon(view));

        liveLine.child("live_line").setValue("4");
        shadowOf(Looper.getMainLooper()).idle();
        // The newest player is the one created for the 4 line.
        ShadowMediaPlayer four = players.get(players.size() - 1);
        assertEquals(R.raw.four, four.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, four.getState());
        float fiftySp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 50, activity.getResources().getDisplayMetrics());
        // A 4 line is shown at 50sp, compared in pixels for the test display.
        assertEquals(fiftySp, ((TextView) view.findViewById(R.id.live_line)).getTextSize(), 0.01f);
        // Idling 200 ms runs past the 100 ms clip, so completion fires and the player reaches END.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ShadowMediaPlayer.State.END, four.getState());

        view.findViewById(R.id.speech).performClick();
        // The default given here is true, so false proves the click stored the setting.
        assertFalse(activity.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("speech_ISon", true));
        assertEquals(R.drawable.voice_off, icon(view));
        int created = players.size();
        liveLine.child("live_line").setValue("WICKET");
        shadowOf(Looper.getMainLooper()).idle();
        // With speech off, a WICKET line creates no player but still shows its text.
        assertEquals(created, players.size());
        assertEquals("WICKET", text(view, R.id.live_line));

        // A line is compared as text, not as a pattern.
        liveLine.child("live_line").setValue("*** DRINKS ***");
        shadowOf(Looper.getMainLooper()).idle();
        liveLine.child("team_1_runs").setValue("91");
        shadowOf(Looper.getMainLooper()).idle();
        // The score update after the asterisk line still arrives, so that line did not break the
        // listener.
        assertEquals("91/3", text(view, R.id.score));

        view.findViewById(R.id.speech).performClick();
        // The default is false this time, so true proves the second click stored the setting.
        assertTrue(activity.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("speech_ISon", false));
        assertEquals(R.drawable.voice_on, icon(view));
    }

    @Test
    public void matchInfoShowsDetailsAndTheBundledLogoForAnEmptyOne() throws Exception {
        // The extra keys fill the Match Info screen; team_1_logo is empty and team_2_logo holds an
        // image address.
        liveLine.setValue(chase("nickname_1", "IND", "nickname_2", "AUS", "match_no", "3rd T20", "series", "Tour", "stadium", "Eden Gardens",
                "city", "Kolkata", "date", "Dec 16", "time", "19:00", "team_1_squad", "Kohli, Rohit", "team_2_squad", "Smith, Starc",
                "team_1_logo", "", "team_2_logo", "http://img.example.org/aus.png"));
        final View view = show(R.id.match_info_button);
        // The squad headings use the full team names, not the nicknames.
        assertEquals("IND|AUS|3rd T20|Tour|Eden Gardens|Kolkata|Dec 16|19:00|India Squad :|Kohli, Rohit|Australia Squad :|Smith, Starc",
                TestSupport.texts(view));
        // The bundled logo arrives after the texts, so the test waits for a drawable before
        // asserting it.
        TestSupport.waitUntil(() -> ((ImageView) view.findViewById(R.id.team_1_logo)).getDrawable() != null);
        assertNotNull(((ImageView) view.findViewById(R.id.team_1_logo)).getDrawable());
        // No image arrives for team_2 within the test, so its view has no drawable.
        assertNull(((ImageView) view.findViewById(R.id.team_2_logo)).getDrawable());
    }
}
