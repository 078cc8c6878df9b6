package com.quadenia;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quadenia.Matches.Recent_Utilities.Adapter;
import com.quadenia.Matches.Recent_Utilities.Model;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists matches whose day has begun from the schedule feed, in reverse feed order, with their
 * results.
 */
public class Recent extends AppCompatActivity {
    /**
     * Member Variables
     */
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    String scheduleUrl = "http://synd.cricbuzz.com/cbzandroid/2.0/sch_calendar.json";
    List<Model> matches;
    RequestQueue queue;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * All the Activities Components are initialized
         */
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //adding back button on the activity header bar
        recyclerView = findViewById(R.id.recycler);
        AdView mAdView = findViewById(R.id.ad);
        mAdView.loadAd(new AdRequest.Builder().build());

        /**
         * since all activities have to be executed on the Android UI Thread, if there is a long operation which takes time
         * it is executed on a new thread ensuring the UI does not freeze up
         */
        Init init = new Init();
        // onCreate always runs on the main thread, so this check always holds and run() executes
        // on a single-thread executor. Here the Thread subclass serves only as a Runnable.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) { //check if current thread is on UI thread
            ExecutorService executor = Executors.newSingleThreadExecutor(); //creating a new thread and executing on the new thread
            executor.execute(init);
            executor.shutdown(); // the thread ends once init has run
        }

        /**
         * A Loading Dialog is displayed it is removed when Loading complete
         */
        progressDialog = new ProgressDialog(this);
        // progressDialog is assigned after the download starts, yet onResponse finds it set.
        // Volley posts responses to the main thread, which stays busy in onCreate until this
        // point.
        progressDialog.setMessage("Loading Data, Please Wait.");
        progressDialog.setCancelable(false);
        // Not cancelable, so only the dismiss() in onResponse or onErrorResponse closes it.
        progressDialog.show();

    }

    /**
     * The request queue's threads are stopped with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null)
            queue.stop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * This is where the data is downloaded
     * This is the class that contains the method to download the data.
     */
    public class Init extends Thread {
        @Override
        public void run() {
            /**
             * setting priority so that other operations are not left to wait
             */
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND); //setting priority so that other operations are not left to wait

            /**
             * Initializing the Volley Request to fetch JSON
             */
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, scheduleUrl, null, new Response.Listener<JSONObject>() {
                // Delivered on the main thread, which is why recyclerView and the dialog are
                // touched directly. A response without the matches array is not listed.
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        matches = new ArrayList<>();
                        JSONArray matchArray = response.getJSONArray("matches"); //loading array

                        /**
                         * iterating through the array and selecting the match which have completed and adding them to the match list
                         */
                        for (int i = 0; i < matchArray.length(); i++) {
                            // An entry that lacks a field, has a date in another form or a desc
                            // without the team separators is left out; the others still load.
                            try {
                                JSONObject object = matchArray.getJSONObject(i);
                                Model matchItem = new Model();
                                // Month abbreviations are parsed in English, as the feed writes
                                // them. The date carries no time, so it stands for midnight at the
                                // start of that day.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH);
                                Date matchDate = simpleDateFormat.parse(object.getString("dt"));
                                // Keeps entries whose srs_category has no '1' in it and whose day has
                                // begun. Because the date is midnight, a match dated today already
                                // counts here, while Upcoming leaves it out.
                                if (!object.getString("srs_category").contains("1") && new Date().after(matchDate)) {
                                    matchItem.id = object.getString("matchid");
                                    matchItem.match_no = object.getString("desc");
                                    String result = object.getString("result");
                                    // matches("") is true only for an empty string.
                                    if (result.matches(""))
                                        result = "Not Declared";
                                    matchItem.result = result;
                                    String description = object.getString("desc");
                                    // desc must contain " vs", "vs " and a comma after the second
                                    // name, or substring throws and the entry is left out. For
                                    // "Team A vs Team B, 3rd Match", " vs" at 6 gives "Team A".
                                    // Reading from 7+3=10 up to the comma at 16 gives "Team B".
                                    matchItem.team_1 = description.substring(0, description.indexOf(" vs"));
                                    matchItem.team_2 = description.substring(description.indexOf("vs ") + 3, description.indexOf(","));
                                    matchItem.series_id = object.getString("seriesid");
                                    matchItem.team_1_id = object.getString("team1");
                                    matchItem.team_2_id = object.getString("team2");
                                    String seriesId = object.getString("seriesid");
                                    JSONArray seriesArray = response.getJSONArray("series");
                                    for (int k = 0; k < seriesArray.length(); k++) {
                                        JSONObject seriesObject = seriesArray.getJSONObject(k);
                                        // This is a whole-string regex match with seriesId as the
                                        // pattern. If several series match, the last name wins; if
                                        // none matches, series_name keeps its default.
                                        if (seriesObject.getString("id").matches(seriesId))
                                            matchItem.series_name = seriesObject.getString("name");
                                    }
                                    matches.add(matchItem);
                                }
                            } catch (JSONException | ParseException | StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }

                        // Entries that came last in the feed are listed first.
                        Collections.reverse(matches);    //reversing the list
                        /**
                         * Initializing Matches Adapter
                         */
                        Adapter adapter = new Adapter(matches, getApplicationContext());

                        /**
                         * Initializing The Linear Layout Manager
                         */
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

                        /**
                         * Initializing all components in the recycler view
                         */
                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setLayoutManager(layoutManager);
                        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        /**
                         * Loading Animation from Anim Folder
                         * Starts Animation on Layout after it is populated with Data
                         */
                        final Animation cardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
                        recyclerView.startAnimation(cardAnim);

                        /**
                         * Removing Progress Dialog after Loading
                         */
                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                }
            });

            queue = Volley.newRequestQueue(getApplicationContext());
            queue.add(request); //adding to SERVER REQUEST QUEUE
        }
    }
}
