/*
 * Wires six buttons to onClick. Three of them swap a fragment into R.id.container through
 * showFragment, and three start separate activities. On a fresh start with no saved state, it puts
 * News in the container and then starts Splash_Screen. After recreation, the fragment manager
 * restores the shown fragment, so neither step repeats.
 */
package com.quadenia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quadenia.Home_Fragments.News.News;
import com.quadenia.Live_Line_Fragments.Info;
import com.quadenia.Live_Line_Fragments.Live_Line_Fragment;

/**
 * The launcher screen. On first create it opens Splash_Screen over itself and shows the news list;
 * its buttons lead to every other screen, the fragment screens shown in its container.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The activity is the listener for all six buttons, so onClick picks the action by view
        // id.
        findViewById(R.id.news_button).setOnClickListener(this);
        findViewById(R.id.live_line_button).setOnClickListener(this);
        findViewById(R.id.match_info_button).setOnClickListener(this);
        findViewById(R.id.upcoming_button).setOnClickListener(this);
        findViewById(R.id.recent_button).setOnClickListener(this);
        findViewById(R.id.poll_button).setOnClickListener(this);

        // The splash closes itself with finish(), which leaves this screen under it.
        if (savedInstanceState == null) {
            // The saved-state check keeps a rotation from adding a second News and opening a
            // second splash.
            showFragment(new News());
            startActivity(new Intent(this, Splash_Screen.class));
        }
    }

    @Override
    public void onClick(View view) {
        // An id that matches none of the six buttons does nothing.
        int id = view.getId();
        if (id == R.id.news_button) {
            showFragment(new News());
        } else if (id == R.id.live_line_button) {
            showFragment(new Live_Line_Fragment());
        } else if (id == R.id.match_info_button) {
            showFragment(new Info());
        } else if (id == R.id.upcoming_button) {
            startActivity(new Intent(this, Upcoming.class));
        } else if (id == R.id.recent_button) {
            startActivity(new Intent(this, Recent.class));
        } else if (id == R.id.poll_button) {
            startActivity(new Intent(this, Poll.class));
        }
    }

    /**
     * Puts a fragment screen into the container in place of the one shown.
     */
    void showFragment(Fragment fragment) {
        // replace removes whatever fragment sits in the container. commit runs the change later on
        // the main thread, and with no back stack entry, Back does not return to the previous
        // fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
