/*
 * Runs MainActivity once under Robolectric and prints the texts of its window and the class of the
 * activity it started, checking nothing.
 */
package com.quadenia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host here, Robolectric: launches MainActivity as a launcher would and
 * prints the texts it shows. Not a test; run it with: mvn -B -ntp test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("MainActivity shows: " + TestSupport.texts(activity.getWindow().getDecorView()));
        // getNextStartedActivity gives null when nothing was started, so this line needs
        // MainActivity to start one while launching.
        System.out.println("and started: " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
