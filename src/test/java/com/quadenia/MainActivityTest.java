/*
 * One Robolectric test walks MainActivity through its launch and every button. Activity buttons
 * are checked through the next intent the shadow recorded, and fragment buttons through the class
 * found in R.id.container after idling the main looper. getNextStartedActivity returns recorded
 * intents in order and removes each one, so the first read is the splash started in onCreate and
 * each later read matches the click just made.
 */
package com.quadenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.quadenia.Home_Fragments.News.News;
import com.quadenia.Live_Line_Fragments.Info;
import com.quadenia.Live_Line_Fragments.Live_Line_Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startOpensSplashOnTopAndLeadsToEveryScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        // The splash is the first intent recorded; onCreate starts it on a fresh launch.
        assertEquals(Splash_Screen.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(shown(activity) instanceof News);

        activity.findViewById(R.id.upcoming_button).performClick();
        assertEquals(Upcoming.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.recent_button).performClick();
        assertEquals(Recent.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.poll_button).performClick();
        assertEquals(Poll.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Fragment buttons are checked through shown, which idles the looper first because commit
        // runs the replacement later.
        activity.findViewById(R.id.live_line_button).performClick();
        assertTrue(shown(activity) instanceof Live_Line_Fragment);
        activity.findViewById(R.id.match_info_button).performClick();
        assertTrue(shown(activity) instanceof Info);
        activity.findViewById(R.id.news_button).performClick();
        assertTrue(shown(activity) instanceof News);

        // Recreated with saved state, it keeps its screen and opens no second splash.
        activity = controller.recreate().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Idles the main looper so pending transactions commit, then returns the container's fragment,
     * or null if there is none.
     */
    private static Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
