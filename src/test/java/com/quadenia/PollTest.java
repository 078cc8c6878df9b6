/*
 * Checks the poll screen against the in-memory database node Polls, which holds two team names and
 * their vote counts. Each test stores India 10 and Australia 5, opens Poll with chart frames
 * paused and moves the main looper's clock on so the database's posted callbacks run. Afterwards
 * the node is removed, since the database keeps its data for the whole JVM. The tests cover the
 * shown counts and slices, updates after a change and their end after destroy, a submit that adds
 * one to the chosen team, and the toast for a tapped slice.
 */
package com.quadenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.time.Duration;
import java.util.Map;

import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PollTest {
    private final DatabaseReference polls = FirebaseDatabase.getInstance().getReference("Polls");
    private ActivityController<Poll> controller;
    private Poll poll;

    @Before
    public void open() {
        // The chart's grow and shrink animations restart each other, so frames are paused and the
        // clock is moved on by hand; otherwise the looper never idles.
        ShadowChoreographer.setPaused(true);
        polls.setValue(Map.of("team_1", "India", "team_2", "Australia", "team_1_result", 10, "team_2_result", 5));
        controller = Robolectric.buildActivity(Poll.class).setup();
        poll = controller.get();
        // idleFor moves the paused clock by 100 ms and runs what falls due, which delivers the
        // listeners' posted values and lets chart animations advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @After
    public void clear() {
        polls.setValue(null);
    }

    private String text(int id) {
        return ((TextView) poll.findViewById(id)).getText().toString();
    }

    /**
     * Index 0 is team 1's slice and 1 is team 2's, as the assertions below show.
     */
    private float slice(int index) {
        return ((PieChartView) poll.findViewById(R.id.poll)).getPieChartData().getValues().get(index).getValue();
    }

    @Test
    public void pollShowsTheCountsAndFollowsChanges() {
        assertEquals("Polls of India is 10", text(R.id.team_1_result_));
        assertEquals("Polls of Australia is 5", text(R.id.team_2_result_));
        assertEquals("India", text(R.id.team_1_logo));
        assertEquals("Australia", text(R.id.team_2_logo));
        assertEquals(10f, slice(0), 0f);
        assertEquals(5f, slice(1), 0f);
        View screen = poll.getWindow().getDecorView();
        // Lays the window out at 720 by 1280 so the height checks mean something; before any
        // layout every view's height is 0.
        screen.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        for (int id : new int[] {R.id.team_1_logo, R.id.team_2_logo, R.id.poll}) assertTrue(poll.findViewById(id).getHeight() > 0);

        // Writing a child of Polls reaches the screen's listener on Polls, since the in-memory
        // database notifies listeners above the changed node.
        polls.child("team_1_result").setValue(12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Polls of India is 12", text(R.id.team_1_result_));
        assertEquals(12f, slice(0), 0f);

        // A closed screen no longer follows the poll.
        controller.destroy();
        polls.child("team_1_result").setValue(13);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Polls of India is 12", text(R.id.team_1_result_));
    }

    @Test
    public void submitNeedsATeamThenWritesItsCountPlusOne() {
        poll.findViewById(R.id.submit).performClick();
        assertEquals("Please Select The Team. !!", ShadowToast.getTextOfLatestToast());
        assertFalse(poll.isFinishing());

        ((RadioButton) poll.findViewById(R.id.team_2_logo)).setChecked(true);
        poll.findViewById(R.id.submit).performClick();
        // Team 2 goes from 5 to 6 and reads back as a Long, while team 1 still reads as the
        // Integer 10 stored in setup, so the expected types matter to assertEquals.
        assertEquals(6L, TestSupport.read("Polls/team_2_result"));
        assertEquals(10, TestSupport.read("Polls/team_1_result"));
        assertEquals("Thanks For Your Poll/Prediction\nYou've Voted To Australia", ShadowToast.getTextOfLatestToast());
        assertTrue(poll.isFinishing());
    }

    @Test
    public void voteAddsToTheStoredCountBeforeTheFirstReadAndAfterOtherVotes() {
        // Another user's vote is stored before this screen hears of it.
        polls.child("team_1_result").setValue(11);
        ((RadioButton) poll.findViewById(R.id.team_1_logo)).setChecked(true);
        // The value 11 is posted to the screen's listener but not yet run, so the screen still
        // shows 10; a vote worked out from the shown count would store 11, not the expected 12.
        poll.findViewById(R.id.submit).performClick();
        assertEquals(12L, TestSupport.read("Polls/team_1_result"));

        // Only create() runs and the looper is not idled, so no database value has reached this
        // screen yet, as the empty text shows.
        Poll early = Robolectric.buildActivity(Poll.class).create().get();
        assertEquals("", ((TextView) early.findViewById(R.id.team_1_result_)).getText().toString());
        ((RadioButton) early.findViewById(R.id.team_1_logo)).setChecked(true);
        early.findViewById(R.id.submit).performClick();
        // 12 plus one: the vote adds to the stored count even when the screen has shown none.
        assertEquals(13L, TestSupport.read("Polls/team_1_result"));
    }

    @Test
    public void sliceTapShowsItsTeamsVotes() {
        ((PieChartView) poll.findViewById(R.id.poll)).selectValue(new SelectedValue(0, 0, SelectedValue.SelectedValueType.NONE));
        // selectValue on slice 0 stands for a tap; the toast gives team 1's name with its 10
        // votes.
        assertEquals("India (10 Votes)", ShadowToast.getTextOfLatestToast());
    }
}
