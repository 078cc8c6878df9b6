/*
 * Shows one news story fetched from a web service by its id. onCreate reads the id and a fallback
 * image name from the launching intent, binds the views, loads a banner ad and starts an
 * AsyncFetch on baseUrl plus the id. The task downloads the response as text off the main thread,
 * then parses it as JSON on the main thread and fills in the headline, image, formatted time and
 * paragraphs. A blocking progress dialog covers the download and is dismissed once the result is
 * handled, whether or not it parsed. onDestroy cancels the task and closes that dialog.
 */
package com.quadenia.Home_Fragments.News;

import android.app.ProgressDialog;
import android.icu.text.SimpleDateFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.quadenia.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Details extends AppCompatActivity {

    ImageView imageView;
    TextView titleView, contentView, timeView;
    String newsId;
    String imageUrl;
    String baseUrl = "http://mapps.cricbuzz.com/cbzios/news/details/";
    Bundle extras;
    AsyncFetch fetch;

    /**
     * Formats epoch milliseconds as weekday, day, month, year, a middle dot and 12-hour time with
     * AM/PM; any formatting failure yields "xx" instead of throwing.
     */
    private String getDate(long date) {
        try {
            SimpleDateFormat converter = new SimpleDateFormat("EEE, dd MMM yyyy \u00b7 hh:mm a");
            return converter.format(new Date(date));
        } catch (Exception e) {
            return "xx";
        }
    }

    /**
     * Takes the URL as its only parameter and produces the raw response body, or null when the
     * download failed.
     */
    private class AsyncFetch extends AsyncTask<String, String, String> {

        /**
         * Created together with the task so that onDestroy can reach and dismiss it directly.
         */
        ProgressDialog progressDialog = new ProgressDialog(Details.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("\tGetting News...");
            // Back and outside touches cannot close the dialog, so it stays until the result is
            // handled.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection conn = null;

            BufferedReader reader = null;

            try {

                URL url = new URL(params[0]);

                conn = (HttpURLConnection) url.openConnection();

                conn.connect();

                InputStream stream = conn.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                // readLine strips line endings, so each line gets "\n" back, including the last
                // one.
                StringBuffer buffer = new StringBuffer();

                String line = "";

                while ((line = reader.readLine()) != null) {

                    buffer.append(line+"\n");

                    Log.d("Response: ", "> " + line);

                }

                // The finally block still disconnects and closes the reader before this value
                // reaches onPostExecute.
                return buffer.toString();

            } catch (MalformedURLException e) {

                e.printStackTrace();

            } catch (IOException e) {

                e.printStackTrace();

            } finally {

                // Runs on success and on failure; either object may still be null if the failure
                // came before it was created.
                if (conn != null) {

                    conn.disconnect();

                }

                try {

                    if (reader != null){
                        reader.close();
                    }


                } catch (IOException e) {

                    e.printStackTrace();

                }

            }

            // Reached only after a caught exception; null tells onPostExecute there is nothing to
            // parse.
            return null;

        }

        @Override
        protected void onPostExecute(String result) {

            // A failed download yields no response to parse
            if (result == null) {
                progressDialog.dismiss();
                return;
            }

            try {

                // Expects a "news_info" object holding headline and timestamp, plus "images" and
                // "content" arrays; a missing key throws JSONException.
                JSONObject object = new JSONObject(result);
                JSONObject inner = object.getJSONObject("news_info");

                titleView.setText(inner.getString("headline"));
                JSONArray images = object.getJSONArray("images");

                // Every entry loads into the same ImageView, so a later entry replaces an earlier
                // one; with an empty array no image is loaded at all.
                for(int i = 0; i < images.length(); i++){
                    JSONObject obj = images.getJSONObject(i);
                    try {
                        Glide.with(getApplicationContext())
                                .load("http://img.cricketcb.com/i/news/fth/"+obj.getString("url")).into(imageView);
                    } catch (Exception e) {
                        // Used when this entry has no "url", falling back to the image name passed
                        // in from the list.
                        Glide.with(getApplicationContext())
                                .load("http://img.cricketcb.com/i/news/fth/"+imageUrl).into(imageView);
                    }
                }

                try {
                    // The timestamp is in seconds: "1500" becomes 1,500,000 ms. A bad value leaves
                    // the time view unchanged.
                    long date = Long.parseLong(inner.getString("timestamp"))*1000;
                    timeView.setText(getDate(date));
                } catch (Exception e) {

                }

                // A missing "content" array throws here, after the headline and image have already
                // been set.
                JSONArray content = object.getJSONArray("content");
                for(int i = 0; i < content.length(); i++){
                    JSONObject obj = content.getJSONObject(i);
                    // The text is appended, never replaced. Each entry is followed by a blank
                    // line.
                    contentView.append(obj.getString("content")+"\n\n");
                }

                progressDialog.dismiss();

            } catch (JSONException e) {
                // The screen keeps whatever was filled in before the parse failed.
                progressDialog.dismiss();
            }

        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        // The up arrow is handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        extras = getIntent().getExtras();

        // Without extras both fields stay null, and the request URL then ends in the text "null".
        if(extras != null){
            newsId = extras.getString("id");
            imageUrl = extras.getString("image");
        }

        AdView mAdView = findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Bound before the fetch starts because onPostExecute writes to these views.
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        timeView = findViewById(R.id.time);
        imageView = findViewById(R.id.image);

        fetch = new AsyncFetch();
        fetch.execute(baseUrl+newsId);

    }

    /**
     * A download still running when the screen goes is cancelled and its dialog closed, so its
     * result never reaches the closed window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        fetch.cancel(true);
        fetch.progressDialog.dismiss();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
