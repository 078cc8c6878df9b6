/*
 * Helpers for the tests, built around Robolectric's main looper. waitUntil and read drive the
 * looper so posted work runs; serve writes response bodies to a temp folder that FeedServer
 * answers from; rows and texts read what a list or window shows by walking its TextViews.
 */
package com.quadenia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import feed.FeedServer;

/**
 * Shared by the tests: waits on the main looper, serves feed files through the feed stand-in and
 * reads the database stand-in.
 */
final class TestSupport {
    /**
     * Created by the first serve and reused after, so FeedServer is started and the proxy
     * properties set only once per loaded class.
     */
    private static Path feeds;

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The looper is idled before each check, so a condition already true returns after one
            // pass; the 10 ms sleep lets background threads move on between passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }

    /**
     * Makes the feed stand-in answer the URL with the body.
     */
    static void serve(String url, String body) throws IOException {
        if (feeds == null) {
            feeds = Files.createTempDirectory("feeds");
            FeedServer.proxyTo(feeds);
        }
        URI uri = URI.create(url);
        Path file = feeds.resolve(uri.getHost() + uri.getPath());
        Files.createDirectories(file.getParent());
        // Overwrites any earlier body, so serving a URL again replaces its answer.
        Files.writeString(file, body);
    }

    /**
     * The value stored at a database path, read as the app reads it.
     */
    static Object read(String path) {
        final Object[] value = {null};
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(listener);
        // The database posts the first value to the main looper, so idling delivers it; with
        // nothing stored the result stays null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        FirebaseDatabase.getInstance().getReference(path).removeEventListener(listener);
        return value[0];
    }

    /**
     * Waits for the list's adapter, lays the list out and gives each row's texts.
     */
    static List<String> rows(final RecyclerView recycler) throws InterruptedException {
        waitUntil(() -> recycler.getAdapter() != null);
        // measure(0, 0) passes UNSPECIFIED specs of size 0; layout then gives 1000 by 5000 pixels,
        // so only rows that fit that height become children and are read.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) rows.add(texts(recycler.getChildAt(i)));
        return rows;
    }

    /**
     * The texts of a view's TextViews, in layout order, joined by '|'.
     */
    static String texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return String.join("|", texts);
    }

    private static void collect(View view, List<String> texts) {
        // Pre-order walk: a view's own text comes before its children's, and buttons and radio
        // buttons are TextViews and count too.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
