package com.quadenia;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

/**
 * Shows a two-team poll read from the "Polls" node, draws the two counts as a pie chart and, on
 * submit, writes one count raised by one before closing.
 */
public class Poll extends AppCompatActivity {
    /**
     * Member Variables
     */
    TextView team1ResultText, team2ResultText;
    RadioButton team1Radio, team2Radio;
    Button submitButton;
    ProgressDialog progressDialog;
    private PieChartView chart;
    private PieChartData data;
    /**
     * Counts are kept as the text read from the database; getData parses them.
     */
    String team1Name = "", team2Name = "", team1Votes = "", team2Votes = "";
    /**
     * Follows the "Polls" node from onCreate until the activity is destroyed.
     */
    ValueEventListener pollListener;

    /**
     * Method to Check What to be displayed and forwarded to PieChart
     */
    public void getData() {
        // Slice order is fixed: team 1 first, team 2 second. ValueTouchListener maps arcIndex 0
        // and 1 back to the teams by this order.
        List<SliceValue> pieData = new ArrayList<>();
        // Float.parseFloat throws NumberFormatException unless the text is a number. Examples are
        // the empty initial value, or the text "null" that a missing child produces; the chart
        // then keeps what it showed.
        try {
            pieData.add(new SliceValue(Float.parseFloat(team1Votes), getResources().getColor(R.color.glow_blue)).setLabel(team1Name + " (" + team1Votes + " Polls)"));
            pieData.add(new SliceValue(Float.parseFloat(team2Votes), getResources().getColor(R.color.blue_white)).setLabel(team2Name + " (" + team2Votes + " Polls)"));
        } catch (NumberFormatException e) {
            return;
        }

        data = new PieChartData(pieData);
        data.setHasLabels(true);
        chart.setPieChartData(data);
    }

    /**
     * Method Triggered when back button has been pressed
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * What to do when activity is launched
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * Initializing Activity Components
         */
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll);
        AdView mAdView = findViewById(R.id.ad);
        mAdView.loadAd(new AdRequest.Builder().build());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //adding back button on the activity header bar
        team1Radio = findViewById(R.id.team_1_logo);
        team2Radio = findViewById(R.id.team_2_logo);
        team1ResultText = findViewById(R.id.team_1_result_);
        team2ResultText = findViewById(R.id.team_2_result_);
        submitButton = findViewById(R.id.submit);
        chart = findViewById(R.id.poll);
        chart.setOnValueTouchListener(new ValueTouchListener());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Data, Please Wait.");
        progressDialog.setCancelable(false);

        /**
         * Loading Animations from Anim Folder
         */
        final Animation grow = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grow);
        final Animation shrink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shrink);

        /**
         *Play grow animation on activity Launch
         */
        chart.startAnimation(grow);
        // grow and shrink restart each other from onAnimationEnd, so the chart keeps pulsing while
        // the activity lives. The listeners are attached after this start but before the first end
        // callback can fire.
        grow.start();

        /**
         * Play shrink animation when the grow animation ends
         */
        grow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                chart.startAnimation(shrink);
                shrink.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        /**
         * Play grow animation when the shrink animation ends
         */
        shrink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                chart.startAnimation(grow);
                grow.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        /**
         * Data Reference and Retrieval From Firebase Database
         */
        final DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Polls"); //reference of data

        /**
         * Adding A Value Event Listener.
         * Retrieval and handling of data
         * Stuff to be Done After fetching
         */
        pollListener = reference.addValueEventListener(new ValueEventListener() {  //Retrieval and handling of data

            // Runs for the first read and again on every later change under Polls, so the texts
            // and chart follow other users' votes. A missing child gives null, which the + ""
            // turns into the text "null".
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {      //stuff to be done after fetching
                /**
                 * Initializing Member Variables
                 */
                team1Votes = dataSnapshot.child("team_1_result").getValue() + "";
                team2Votes = dataSnapshot.child("team_2_result").getValue() + "";
                team1Name = dataSnapshot.child("team_1").getValue() + "";
                team2Name = dataSnapshot.child("team_2").getValue() + "";
                team1ResultText.setText("Polls of " + team1Name + " is " + team1Votes);
                team2ResultText.setText("Polls of " + team2Name + " is " + team2Votes);
                team1Radio.setText(team1Name);
                team2Radio.setText(team2Name);
                getData();
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {     //reading the data failed
                // A failed read is only logged, and the texts and chart keep whatever they last
                // showed.
                Log.w("Firebase DB : ", "Failed to read value.", databaseError.toException());
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With neither radio checked, only a hint is shown and the activity stays open.
                if (!(team1Radio.isChecked() || team2Radio.isChecked()))
                    Toast.makeText(getApplicationContext(), "Please Select The Team. !!", Toast.LENGTH_LONG).show();
                else if (team1Radio.isChecked()) {
                    // The stored count is raised by one where it lands, so votes cast at the same
                    // time all count, and no read has to complete first.
                    reference.child("team_1_result").setValue(ServerValue.increment(1));
                    getData();
                    Toast.makeText(getApplicationContext(), "Thanks For Your Poll/Prediction\nYou've Voted To " + team1Name, Toast.LENGTH_LONG).show();
                    finish();
                } else if (team2Radio.isChecked()) {
                    reference.child("team_2_result").setValue(ServerValue.increment(1));
                    getData();
                    Toast.makeText(getApplicationContext(), "Thanks For Your Poll/Prediction\nYou've Voted To " + team2Name, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FirebaseDatabase.getInstance().getReference("Polls").removeEventListener(pollListener);
    }

    /**
     * The Up arrow enabled in onCreate closes the activity the same way Back does.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * On Click Listener to be added over Pie Chart Views
     */
    private class ValueTouchListener implements PieChartOnValueSelectListener {
        @Override
        public void onValueSelected(int arcIndex, SliceValue value) {
            // arcIndex follows the slice order built in getData: 0 is team 1 and 1 is team 2. Any
            // other index shows nothing.
            if (arcIndex == 0)
                Toast.makeText(getApplicationContext(), team1Name + " (" + team1Votes + " Votes)", Toast.LENGTH_SHORT).show();
            else if (arcIndex == 1)
                Toast.makeText(getApplicationContext(), team2Name + " (" + team2Votes + " Votes)", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onValueDeselected() {
        }
    }
}
