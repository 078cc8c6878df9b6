/*
 * Covers the choices Splash_Screen makes at launch: a dialog when no network is connected, and
 * with the network up a path chosen from the root nodes Version and Compulsory_Update of the
 * in-memory database. launch builds and resumes the activity, then idles the main looper so posted
 * database callbacks and dialog work run before the checks. Both nodes are removed after each
 * test, because the database keeps its data for the whole JVM.
 */
package com.quadenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    /**
     * An empty path splits to no names, so this is the root; Version and Compulsory_Update sit
     * directly under it.
     */
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference("");

    @After
    public void clear() {
        root.child("Version").setValue(null);
        root.child("Compulsory_Update").setValue(null);
    }

    private static Splash_Screen launch() {
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idling lets any work the click posted run before the caller checks the activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offlineAsksToTurnOnInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks both the mobile and Wi-Fi networks as disconnected in Robolectric's
        // ConnectivityManager, so the splash finds no connection.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));

        Splash_Screen turnOn = launch();
        // Positive opens wireless settings and finishes; the second launch below, still offline,
        // checks that negative only finishes.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(turnOn).getNextStartedActivity().getAction());
        assertTrue(turnOn.isFinishing());

        Splash_Screen no = launch();
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(no).getNextStartedActivity());
        assertTrue(no.isFinishing());
    }

    @Test
    public void sameVersionClosesTheSplash() {
        // The test takes 1.0 as the installed version, so equal versions mean no update screen and
        // the splash closes.
        root.child("Version").setValue("1.0");
        assertTrue(launch().isFinishing());
    }

    @Test
    public void compulsoryUpdateOffersOnlyUpdateWhichOpensTheStore() {
        root.child("Version").setValue("2.0");
        // Compulsory_Update is "yes" here; in the next test it is absent, which makes the same
        // newer version optional.
        root.child("Compulsory_Update").setValue("yes");
        Splash_Screen splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.update).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.not_now).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.progress).getVisibility());

        splash.findViewById(R.id.update).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.quadenia", store.getDataString());
        // Opening the store does not finish the splash, unlike the not-now path.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void optionalUpdateOffersNotNowWhichCloses() {
        root.child("Version").setValue("2.0");
        Splash_Screen splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.update).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.not_now).getVisibility());
        assertFalse(splash.isFinishing());

        splash.findViewById(R.id.not_now).performClick();
        assertTrue(splash.isFinishing());
    }
}
