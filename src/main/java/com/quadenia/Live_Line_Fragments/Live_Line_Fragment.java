/*
 * Shows a live cricket scoreboard that follows the "Live Line" node of Firebase Realtime Database
 * and, when speech is on, plays an audio clip for each new commentary line. onViewCreated finds
 * the views, loads the ad, and sets up the swipe refresh and the speech toggle before calling
 * load(). load() swaps in a single value listener, and onDestroyView removes it. Each snapshot
 * rewrites the views in one pass: the batting team's runs, overs and wickets are stored in fields
 * first, then read by the run-rate, required-runs, balls-left and session calculations that
 * follow. The speech setting is a boolean in the "PREFERENCE" shared preferences; it is read on
 * each snapshot and flipped by the speech button.
 */
package com.quadenia.Live_Line_Fragments;

import static android.content.Context.MODE_PRIVATE;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.quadenia.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Locale;

import me.grantland.widget.AutofitTextView;

public class Live_Line_Fragment extends Fragment {

    /**
     * Pull-to-refresh container; the scroll listener enables it only while the scroll view sits at
     * the top.
     */
    SwipeRefreshLayout mainLayout;
    AutofitTextView extraText, matchName;
    /**
     * Filled from snapshot children of the same meaning on every data change; the required-runs
     * text is also read back by later calculations in the same callback.
     */
    TextView score, overs, storyBoard, currentRunRate, requiredRunRate, target, remainingBalls, requiredRuns, remainingBallsLabel, requiredRunsLabel, requiredRunRateLabel, targetLabel,
            batsman1Name, batsman1Runs, batsman1Balls, batsman1Fours, batsman1Sixes, batsman1StrikeRate,
            batsman2Name, batsman2Runs, batsman2Balls, batsman2Fours, batsman2Sixes, batsman2StrikeRate,
            bowlerName,
            lastSixBalls,
            lastWicket, rate1, rate2, session1, session2, sessionOvers, teamLabel, liveLine, linkText, runsPerBallRuns, runsPerBallBalls, favorite;
    ImageView speechButton, teamLogo;
    ScrollView scrollView;
    /**
     * Set from the batting team's children on each snapshot before any rate or ball calculation
     * runs, so those calculations always use the current snapshot's team.
     */
    String teamRuns, teamOvers, teamWickets, teamName;
    /**
     * The listener that load() attached last; it is removed when the view goes.
     */
    ValueEventListener listener;

    /**
     * Inflated with attachToRoot false, because the fragment manager adds the returned view to the
     * container itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_line_line, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The ad request carries no targeting; it is built and loaded once per view creation.
        AdView ad = view.findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);

        mainLayout = view.findViewById(R.id.main_layout);

        lastWicket = view.findViewById(R.id.last_wicket);
        matchName = view.findViewById(R.id.match_name);
        extraText = view.findViewById(R.id.extra_text);
        liveLine = view.findViewById(R.id.live_line);
        sessionOvers = view.findViewById(R.id.session_overs);
        rate1 = view.findViewById(R.id.rate_1);
        rate2 = view.findViewById(R.id.rate_2);
        session1 = view.findViewById(R.id.session_1);
        session2 = view.findViewById(R.id.session_2);
        runsPerBallRuns = view.findViewById(R.id.runxball_run);
        runsPerBallBalls = view.findViewById(R.id.runxball_ball);
        favorite = view.findViewById(R.id.favorite);
        teamLabel = view.findViewById(R.id.team);
        score = view.findViewById(R.id.score);
        overs = view.findViewById(R.id.overs);
        currentRunRate = view.findViewById(R.id.crr);
        requiredRunRate = view.findViewById(R.id.rrr);
        target = view.findViewById(R.id.target);
        linkText = view.findViewById(R.id.link);
        remainingBalls = view.findViewById(R.id.remaining_balls);
        requiredRuns = view.findViewById(R.id.req_runs);
        bowlerName = view.findViewById(R.id.bowler_name);
        batsman1Name = view.findViewById(R.id.batsman_1);
        batsman1Runs = view.findViewById(R.id.batsman_1_run);
        batsman1Balls = view.findViewById(R.id.batsman_1_ball);
        batsman1Fours = view.findViewById(R.id.batsman_1_4s);
        batsman1Sixes = view.findViewById(R.id.batsman_1_6s);
        batsman1StrikeRate = view.findViewById(R.id.batsman_1_sr);
        batsman2Name = view.findViewById(R.id.batsman_2);
        batsman2Runs = view.findViewById(R.id.batsman_2_run);
        batsman2Balls = view.findViewById(R.id.batsman_2_ball);
        batsman2Fours = view.findViewById(R.id.batsman_2_4s);
        batsman2Sixes = view.findViewById(R.id.batsman_2_6s);
        batsman2StrikeRate = view.findViewById(R.id.batsman_2_sr);
        storyBoard = view.findViewById(R.id.story_board);
        lastSixBalls = view.findViewById(R.id.last_six_balls);
        remainingBallsLabel = view.findViewById(R.id.remaining_balls_txt);
        requiredRunsLabel = view.findViewById(R.id.req_runs_txt);
        requiredRunRateLabel = view.findViewById(R.id.rrr_txt);
        targetLabel = view.findViewById(R.id.target_txt);

        speechButton = view.findViewById(R.id.speech);
        teamLogo = view.findViewById(R.id.team_logo);
        scrollView = view.findViewById(R.id.scrollview);
        // Enabling the refresh layout only at scroll position 0 makes a downward drag inside
        // scrolled content scroll the page instead of starting a refresh.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView.getScrollY() == 0) {
                    mainLayout.setEnabled(true);
                } else {
                    mainLayout.setEnabled(false);
                }
            }
        });

        // load() only re-attaches the listener, and data arrives asynchronously, so the spinner is
        // stopped at once rather than when new data lands.
        mainLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
                mainLayout.setRefreshing(false);
            }
        });

        // The first snapshot fills the views; until it arrives they show whatever text the layout
        // holds.
        load();

        // On the first launch "first_launch" is absent and reads as false, so both flags are
        // written here; speech therefore starts switched on. commit() writes synchronously, so the
        // read just below sees the new value.
        if (!getActivity().getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("first_launch", false)) {
            getActivity().getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("first_launch", true).commit();
            getActivity().getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("speech_ISon", true).commit();
        }

        // The icon shows the stored state, and the click handler below keeps the icon and the
        // preference in step.
        if (getActivity().getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("speech_ISon", false)) {
            speechButton.setImageResource(R.drawable.voice_on);
        } else {
            speechButton.setImageResource(R.drawable.voice_off);
        }

        speechButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the stored flag; the next snapshot with a changed line reads it to
                // decide whether to play a clip.
                if (getActivity().getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("speech_ISon", false)) {
                    getActivity().getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("speech_ISon", false).commit();
                    speechButton.setImageResource(R.drawable.voice_off);
                } else {
                    getActivity().getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("speech_ISon", true).commit();
                    speechButton.setImageResource(R.drawable.voice_on);
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener stops snapshots from writing to views that no longer exist once
        // the view is destroyed.
        FirebaseDatabase.getInstance().getReference("Live Line").removeEventListener(listener);
    }

    /**
     * Attaches a listener to the "Live Line" node in place of the one attached before. It fires
     * once with the current value and again on every change, and each call rewrites all views from
     * that one snapshot.
     */
    public void load() {

        // Without this removal, each refresh would add another listener, and every change would
        // then rewrite the views and play clips once per listener.
        if (listener != null)
            FirebaseDatabase.getInstance().getReference("Live Line").removeEventListener(listener);
        // addValueEventListener returns the listener it was given, so the field holds exactly the
        // instance to remove later.
        listener = FirebaseDatabase.getInstance().getReference("Live Line").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // String concatenation turns a missing child (null value) into the text "null", so
                // every field read this way is a non-null string.
                String line = "" + snapshot.child("live_line").getValue();

                // Audio plays only when the line differs from the one on screen. The comparison
                // must come before liveLine.setText below; moving it after would make every line
                // look unchanged and silence all clips.
                if (!line.equals(liveLine.getText().toString())) {

                    // Any exception here, for example from a null activity once the fragment is
                    // detached, is printed and skips only the sound; the display update after the
                    // try still runs.
                    try {

                        if (getActivity().getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("speech_ISon", false)) {

                            MediaPlayer mediaPlayer = null;

                            // String.matches needs the whole string to match the pattern as a
                            // regular expression, so each branch fires only for exactly that line.
                            // In the "OVER COMPLETE." pattern the dot matches any single
                            // character.
                            if (line.matches("BALL")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.ball);
                            } else if (line.matches("0")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.zero);
                            } else if (line.matches("1")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.one);
                            } else if (line.matches("2")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.two);
                            } else if (line.matches("3")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.three);
                            } else if (line.matches("4")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.four);
                            } else if (line.matches("5")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.five);
                            } else if (line.matches("6")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.six);
                            } else if (line.matches("WICKET")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.wicket);
                            } else if (line.matches("BALL IN THE AIR")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.hawa_me);
                            } else if (line.matches("WIDE")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.wide);
                            } else if (line.matches("NO BALL \n\nFREE HIT")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.no_ball);
                            } else if (line.matches("FREE HIT")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.no_ball_free_hit);
                            } else if (line.matches("THIRD UMPIRE")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.third_umpire);
                            } else if (line.matches("APPEAL")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.appeal);
                            } else if (line.matches("CHECKING")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.checking);
                            } else if (line.matches("CONFIRMING")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.confirming);
                            } else if (line.matches("FAST BOWLER")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.fast_bowler);
                            } else if (line.matches("1 RUN ON NO BALL")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.no_ball_1);
                            } else if (line.matches("2 RUN ON NO BALL")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.no_ball_2);
                            } else if (line.matches("3 RUN ON NO BALL")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.no_ball_3);
                            } else if (line.matches("4 RUN ON NO BALL")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.no_ball_4);
                            } else if (line.matches("5 RUN ON NO BALL")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.no_ball_5);
                            } else if (line.matches("6 RUN ON NO BALL")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.no_ball_6);
                            } else if (line.matches("NOT OUT")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.not_out);
                            } else if (line.matches("OVER COMPLETE. \n\n PLEASE RATE US \n\u2b50\ufe0f\u2b50\ufe0f\u2b50\ufe0f\u2b50\ufe0f\u2b50\ufe0f STARS")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.over_end);
                            } else if (line.matches("PLAYERS ARE IN FIELD")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.player_in_field);
                            } else if (line.matches("1 RUN ON RUN OUT")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.run_out_1);
                            } else if (line.matches("2 RUN ON RUN OUT")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.run_out_2);
                            } else if (line.matches("3 RUN ON RUN OUT")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.run_out_3);
                            } else if (line.matches("4 RUN ON RUN OUT")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.run_out_4);
                            } else if (line.matches("SPINNER BOWLER")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.spinner_bowler);
                            } else if (line.matches("TIMEOUT")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.timeout);
                            } else if (line.matches("WEATHER IS CLEAR")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.weather_clear);
                            } else if (line.matches("WEATHER IS CLOUDY")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.weather_cloudy);
                            } else if (line.matches("1 RUN ON WIDE")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.wide_1);
                            } else if (line.matches("2 RUN ON WIDE")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.wide_2);
                            } else if (line.matches("3 RUN ON WIDE")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.wide_3);
                            } else if (line.matches("4 RUN ON WIDE")) {
                                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.wide_4);
                            }
                            // no sound for lines without a matching clip
                            if (mediaPlayer != null) {
                                // The player is released once its clip has played.
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer player) {
                                        player.release();
                                    }
                                });
                                // MediaPlayer.create returns null when it cannot prepare the clip,
                                // which the null check above also covers.
                                mediaPlayer.start();
                            }

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                liveLine.setText(line);

                // Single run counts from 0 to 6 are drawn at 50, every other line at 20. The
                // non-short-circuit | evaluates all seven matches, which gives the same result as
                // ||.
                if (line.matches("0") | line.matches("1") | line.matches("2") | line.matches("3") | line.matches("4") | line.matches("5") | line.matches("6")) {
                    liveLine.setTextSize(50);
                } else {
                    liveLine.setTextSize(20);
                }

                String batsmenStrike = "" + snapshot.child("batsmen_strike").getValue();

                // Only the exact value "player_1" puts batsman 1 on strike; any other value,
                // including a missing child ("null"), makes batsman 2 the striker. The striker's
                // row is bold and the name gets a " *" suffix.
                if (batsmenStrike.matches("player_1")) {

                    batsman1Name.setTypeface(Typeface.DEFAULT_BOLD);
                    batsman1Runs.setTypeface(Typeface.DEFAULT_BOLD);
                    batsman1Balls.setTypeface(Typeface.DEFAULT_BOLD);
                    batsman1Fours.setTypeface(Typeface.DEFAULT_BOLD);
                    batsman1Sixes.setTypeface(Typeface.DEFAULT_BOLD);
                    batsman1StrikeRate.setTypeface(Typeface.DEFAULT_BOLD);

                    batsman2Name.setTypeface(Typeface.DEFAULT);
                    batsman2Runs.setTypeface(Typeface.DEFAULT);
                    batsman2Balls.setTypeface(Typeface.DEFAULT);
                    batsman2Fours.setTypeface(Typeface.DEFAULT);
                    batsman2Sixes.setTypeface(Typeface.DEFAULT);
                    batsman2StrikeRate.setTypeface(Typeface.DEFAULT);

                    batsman1Name.setText(snapshot.child("batsmen_1_name").getValue() + " *");
                    batsman2Name.setText("" + snapshot.child("batsmen_2_name").getValue());

                } else {

                    batsman1Name.setTypeface(Typeface.DEFAULT);
                    batsman1Runs.setTypeface(Typeface.DEFAULT);
                    batsman1Balls.setTypeface(Typeface.DEFAULT);
                    batsman1Fours.setTypeface(Typeface.DEFAULT);
                    batsman1Sixes.setTypeface(Typeface.DEFAULT);
                    batsman1StrikeRate.setTypeface(Typeface.DEFAULT);

                    batsman2Name.setTypeface(Typeface.DEFAULT_BOLD);
                    batsman2Runs.setTypeface(Typeface.DEFAULT_BOLD);
                    batsman2Balls.setTypeface(Typeface.DEFAULT_BOLD);
                    batsman2Fours.setTypeface(Typeface.DEFAULT_BOLD);
                    batsman2Sixes.setTypeface(Typeface.DEFAULT_BOLD);
                    batsman2StrikeRate.setTypeface(Typeface.DEFAULT_BOLD);

                    batsman2Name.setText(snapshot.child("batsmen_2_name").getValue() + " *");
                    batsman1Name.setText("" + snapshot.child("batsmen_1_name").getValue());

                }

                bowlerName.setText("" + snapshot.child("bowler_name").getValue());

                batsman1Runs.setText("" + snapshot.child("batsmen_1_runs").getValue());
                batsman1Balls.setText("" + snapshot.child("batsmen_1_balls").getValue());
                batsman1Fours.setText("" + snapshot.child("batsmen_1_4s").getValue());
                batsman1Sixes.setText("" + snapshot.child("batsmen_1_6s").getValue());

                // Strike rate is runs / balls × 100 in two decimals, for example 45 runs off 30
                // balls gives 150.00. Zero runs off zero balls gives NaN, shown as "0.0", and
                // unparseable values such as "null" fall into the catch and show "0".
                try {
                    String runs = "" + snapshot.child("batsmen_1_runs").getValue();
                    String balls = "" + snapshot.child("batsmen_1_balls").getValue();
                    float bat1Sr = Float.parseFloat(runs) / Float.parseFloat(balls) * 100;
                    String strikeRate = String.format("%.2f", bat1Sr);
                    if (strikeRate.matches("NaN")) {
                        batsman1StrikeRate.setText("0.0");
                    } else {
                        batsman1StrikeRate.setText(strikeRate);
                    }
                } catch (Exception e) {
                    batsman1StrikeRate.setText("0");
                }

                batsman2Runs.setText("" + snapshot.child("batsmen_2_runs").getValue());
                batsman2Balls.setText("" + snapshot.child("batsmen_2_balls").getValue());
                batsman2Fours.setText("" + snapshot.child("batsmen_2_4s").getValue());
                batsman2Sixes.setText("" + snapshot.child("batsmen_2_6s").getValue());

                // Same strike-rate rule as for batsman 1: 0 off 0 shows "0.0" and unparseable
                // input shows "0".
                try {
                    String runs = "" + snapshot.child("batsmen_2_runs").getValue();
                    String balls = "" + snapshot.child("batsmen_2_balls").getValue();
                    float bat2Sr = Float.parseFloat(runs) / Float.parseFloat(balls) * 100;
                    String strikeRate = String.format("%.2f", bat2Sr);
                    if (strikeRate.matches("NaN")) {
                        batsman2StrikeRate.setText("0.0");
                    } else {
                        batsman2StrikeRate.setText(strikeRate);
                    }
                } catch (Exception e) {
                    batsman2StrikeRate.setText("0");
                }

                // Only "team_1" selects the first team; any other value, including a missing
                // child, uses team 2. The four fields set here feed every calculation below.
                String battingTeam = "" + snapshot.child("team_strike").getValue();
                if (battingTeam.matches("team_1")) {

                    teamRuns = "" + snapshot.child("team_1_runs").getValue();
                    teamOvers = "" + snapshot.child("team_1_overs").getValue();
                    teamWickets = "" + snapshot.child("team_1_wickets").getValue();
                    teamName = "" + snapshot.child("team_1").getValue();

                    try {
                        String url = "" + snapshot.child("team_1_logo").getValue();
                        // Glide loads the logo asynchronously. The empty catch leaves the previous
                        // logo in place if Glide cannot start, for example without an activity.
                        Glide.with(getActivity()).load(url).into(teamLogo);
                    } catch (Exception e) {

                    }

                } else {

                    teamRuns = "" + snapshot.child("team_2_runs").getValue();
                    teamOvers = "" + snapshot.child("team_2_overs").getValue();
                    teamWickets = "" + snapshot.child("team_2_wickets").getValue();
                    teamName = "" + snapshot.child("team_2").getValue();

                    try {
                        String url = "" + snapshot.child("team_2_logo").getValue();
                        Glide.with(getActivity()).load(url).into(teamLogo);
                    } catch (Exception e) {

                    }

                }

                String targetValue = "" + snapshot.child("target").getValue();

                // The target block and its dependent fields are hidden only when target is an
                // empty string. A missing child becomes "null", which counts as present and is
                // shown as text.
                if (!targetValue.matches("")) {

                    target.setText(String.valueOf(snapshot.child("target").getValue()));
                    target.setVisibility(View.VISIBLE);
                    targetLabel.setVisibility(View.VISIBLE);
                    requiredRunRate.setVisibility(View.VISIBLE);
                    requiredRunRateLabel.setVisibility(View.VISIBLE);
                    remainingBalls.setVisibility(View.VISIBLE);
                    remainingBallsLabel.setVisibility(View.VISIBLE);
                    requiredRuns.setVisibility(View.VISIBLE);
                    requiredRunsLabel.setVisibility(View.VISIBLE);

                } else {

                    target.setVisibility(View.GONE);
                    targetLabel.setVisibility(View.GONE);
                    requiredRunRate.setVisibility(View.GONE);
                    requiredRunRateLabel.setVisibility(View.GONE);
                    remainingBalls.setVisibility(View.GONE);
                    remainingBallsLabel.setVisibility(View.GONE);
                    requiredRuns.setVisibility(View.GONE);
                    requiredRunsLabel.setVisibility(View.GONE);

                }

                // Overs text such as "12.3" means 12 overs and 3 balls. The fractional part × 10
                // gives the balls, so total balls = 12 × 6 + 3 = 75. With 90 runs that is 90 × 6 /
                // 75 = 7.20 per over. An unparseable overs or runs value blanks the field.
                try {
                    int over = (int) Float.parseFloat(teamOvers);
                    float balls = Float.parseFloat(teamOvers) - over;
                    balls = balls * 10;
                    float totalBalls = over * 6 + balls;
                    float crr = Float.parseFloat(teamRuns) * 6.0F / totalBalls;
                    String s = String.format("%.2f", crr);
                    // No balls bowled and no runs give NaN, shown as "0.00".
                    if (s.matches("NaN")) {
                        currentRunRate.setText("0.00");
                    } else {
                        currentRunRate.setText(s);
                    }
                } catch (Exception e) {
                    currentRunRate.setText("");
                }

                // Required runs = target − runs, floored at "0" once the score reaches or passes
                // the target; for example target 151 with 110 runs gives 41. If either value does
                // not parse, the empty catch leaves the previous text. The balls-left and
                // required-rate blocks below then read that text.
                try {
                    String targetRuns = "" + snapshot.child("target").getValue();
                    if (teamRuns.matches(targetRuns) | Integer.parseInt(teamRuns) >= Integer.parseInt(targetRuns)) {
                        requiredRuns.setText("0");
                    } else {
                        requiredRuns.setText(Integer.toString(Integer.parseInt(targetRuns) - Integer.parseInt(teamRuns)));
                    }
                } catch (Exception e) {

                }

                // Overs use base-6 ball digits, so a part-played over cannot be subtracted
                // directly. A whole count (for example 12 from 20) leaves 8.0, which is 48 balls.
                // For 12.3 of 20, subtracting an extra 0.4 gives 7.3, which is 7 × 6 + 3 = 45
                // balls, matching 120 − 75.
                try {
                    double totalOver = Double.parseDouble("" + snapshot.child("total_overs").getValue());
                    double oversLeft = 0;
                    // A value equal to its ceiling has no ball digit, which selects the plain
                    // subtraction.
                    if (Double.parseDouble(teamOvers) == Math.ceil(Double.parseDouble(teamOvers))) {
                        oversLeft = totalOver - Double.parseDouble(teamOvers);
                    } else {
                        oversLeft = totalOver - 0.4 - Double.parseDouble(teamOvers);
                    }
                    // Formatting to one decimal removes floating-point residue before the ball
                    // digit is split off. The number of balls left is then whole overs × 6 plus
                    // that digit. English formatting writes the point that is looked for.
                    String s = String.format(Locale.ENGLISH, "%.1f", oversLeft);
                    int wholeOvers = (int) Double.parseDouble(s);
                    int index = s.indexOf(".");
                    String dec = s.substring(index);
                    dec = dec.substring(1);
                    int ballsLeft = Integer.parseInt(dec);
                    ballsLeft = wholeOvers * 6 + ballsLeft;

                    // Balls left is blanked once no runs are needed or no balls remain; parse
                    // failures blank it too.
                    if (requiredRuns.getText().toString().matches("0") | ballsLeft == 0) {
                        remainingBalls.setText("");
                    } else {
                        remainingBalls.setText(String.valueOf(ballsLeft));
                    }
                } catch (Exception e) {
                    remainingBalls.setText("");
                }

                // The overs-left calculation is repeated here. Required rate = runs needed × 6 /
                // balls left, for example 40 needed off 7.3 overs (45 balls) gives 5.33. An
                // unparseable value leaves oversLeftText empty, which throws and blanks the field.
                try {
                    // Starts empty so a failure in the nested block leaves a value that
                    // Float.parseFloat rejects.
                    String oversLeftText = "";
                    try {
                        double totalOver = Double.parseDouble("" + snapshot.child("total_overs").getValue());
                        double oversLeft = 0;
                        if (Double.parseDouble(teamOvers) == Math.ceil(Double.parseDouble(teamOvers))) {
                            oversLeft = totalOver - Double.parseDouble(teamOvers);
                        } else {
                            oversLeft = totalOver - 0.4 - Double.parseDouble(teamOvers);
                        }

                        oversLeftText = String.format(Locale.ENGLISH, "%.1f", oversLeft);
                    } catch (Exception e) {
                        oversLeftText = "";
                    }
                    // Reads the required-runs view filled above, so this block depends on running
                    // after it; an empty or stale text there gives a blank or stale rate.
                    String runsNeeded = requiredRuns.getText().toString();
                    float balls = Float.parseFloat(oversLeftText) - (int) Float.parseFloat(oversLeftText);
                    balls = balls * 10;
                    float totalBalls = (int) Float.parseFloat(oversLeftText) * 6 + balls;
                    float rrr = Float.parseFloat(runsNeeded) * 6.0F / totalBalls;

                    // Uses the default locale, unlike the overs-left formatting, so the decimal
                    // separator follows the device settings.
                    String s = String.format("%.2f", rrr);
                    requiredRunRate.setText(s);
                } catch (Exception e) {
                    requiredRunRate.setText("");
                }

                lastWicket.setText(String.valueOf(snapshot.child("last_wicket").getValue()));
                // The stored fields are concatenated as they are, so a missing child shows as
                // "null" in the overs, team and score texts.
                overs.setText(teamOvers + " OVERS");
                teamLabel.setText(teamName);
                score.setText(teamRuns + "/" + teamWickets);

                matchName.setText(snapshot.child("team_1").getValue() + " vs " + snapshot.child("team_2").getValue());

                // Runs still needed to reach the session_2 figure = session_2 − team runs, for
                // example 120 − 110 = 10. A negative result contains "-" and is shown blank, and
                // unparseable input shows "0".
                try {
                    //runs per ball
                    int b = Integer.parseInt("" + snapshot.child("session_2").getValue());
                    int runs = b - Integer.parseInt(teamRuns);
                    if ((runs + "").contains("-")) {
                        runsPerBallRuns.setText("");
                    } else {
                        runsPerBallRuns.setText(runs + "");
                    }
                } catch (Exception e) {
                    runsPerBallRuns.setText("0");
                }

                try {
                    // Balls bowled are computed from the overs text, for example "12.3" gives 75.
                    // Overs without a point, such as "12", have no balls of a current over.
                    int ballsBowled = (int) Double.parseDouble(teamOvers) * 6 + (teamOvers.contains(".") ? Integer.parseInt(teamOvers.substring(teamOvers.indexOf(".")).substring(1)) : 0);
                    // Balls remaining to the "ballx" mark = ballx − balls bowled, for example 90 −
                    // 75 = 15. A negative result is blanked. If anything fails to parse, the raw
                    // ballx text is shown instead.
                    int balls = Integer.parseInt("" + snapshot.child("ballx").getValue()) - ballsBowled;
                    if (("" + balls).contains("-")) {
                        runsPerBallBalls.setText("");
                    } else {
                        runsPerBallBalls.setText(balls + "");
                    }
                } catch (Exception e) {
                    runsPerBallBalls.setText("" + snapshot.child("ballx").getValue());
                }

                // These session and rate values are copied through unchanged; the session_2 value
                // is also used by the runs calculation above.
                session1.setText("" + snapshot.child("session_1").getValue());
                session2.setText("" + snapshot.child("session_2").getValue());
                sessionOvers.setText(snapshot.child("session_overs").getValue() + " overs");
                rate1.setText("" + snapshot.child("rate_1").getValue());
                rate2.setText("" + snapshot.child("rate_2").getValue());
                favorite.setText("" + snapshot.child("favorite").getValue());

                String extra = "" + snapshot.child("extra_text").getValue();
                // Only an empty string hides the extra text; a missing child shows as "null".
                if (extra.matches("")) {
                    extraText.setVisibility(View.GONE);
                } else {
                    extraText.setVisibility(View.VISIBLE);
                    extraText.setText(extra);
                }

                storyBoard.setText("" + snapshot.child("story_board").getValue());

                // The "ad" child fills the link text, and an empty value hides the view, in the
                // same way as the extra text above.
                String link = "" + snapshot.child("ad").getValue();
                if (link.matches("")) {
                    linkText.setVisibility(View.GONE);
                } else {
                    linkText.setVisibility(View.VISIBLE);
                    linkText.setText(link);
                }

                lastSixBalls.setText("" + snapshot.child("last_six_balls").getValue());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A cancelled read is only logged. The listener is not re-attached here, so the
                // views keep their last values until load() runs again.
                Log.w("Firebase DB : ", "Failed to read value.", error.toException());
            }
        });

    }

}
