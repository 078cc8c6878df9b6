/*
 * Shows match details stored under the "Live Line" node of the Firebase Realtime Database.
 * onViewCreated binds the views, loads a banner ad and registers a value listener. That listener
 * copies each child value into its view and picks a URL or the bundled logo for each team image.
 * After one complete update it removes itself, so the data is normally read once per view.
 * onDestroyView removes the listener in case it is still registered.
 */
package com.quadenia.Live_Line_Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.quadenia.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Info extends Fragment {

    TextView matchNo, city, series, stadium, teamOneSquad, teamTwoSquad, teamOneSquadLabel, teamTwoSquadLabel, date, time, nickname1, nickname2;
    ImageView team1Logo, team2Logo;
    /**
     * Kept so onDestroyView can remove the same listener object.
     */
    ValueEventListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.fragment_live_line_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AdView mAdView = view.findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        nickname1 = view.findViewById(R.id.nickname_1);
        nickname2 = view.findViewById(R.id.nickname_2);
        team1Logo = view.findViewById(R.id.team_1_logo);
        team2Logo = view.findViewById(R.id.team_2_logo);
        matchNo = view.findViewById(R.id.match_no);
        series = view.findViewById(R.id.series);
        stadium = view.findViewById(R.id.stadium);
        city = view.findViewById(R.id.city);
        date = view.findViewById(R.id.date);
        time = view.findViewById(R.id.time);
        teamOneSquad = view.findViewById(R.id.team_1_squad);
        teamTwoSquad = view.findViewById(R.id.team_2_squad);
        teamOneSquadLabel = view.findViewById(R.id.team_1_squad_txt);
        teamTwoSquadLabel = view.findViewById(R.id.team_2_squad_txt);

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Live Line");

        // A value listener fires once with the current data and then on every change, until it is
        // removed, at the latest with the view.
        listener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Any exception from here on skips the remaining updates without a message.
                try {
                    // String.valueOf turns a missing child (null) into the text "null", which is
                    // what the view then shows.
                    nickname1.setText(String.valueOf(dataSnapshot.child("nickname_1").getValue()));
                    nickname2.setText(String.valueOf(dataSnapshot.child("nickname_2").getValue()));
                    matchNo.setText(String.valueOf(dataSnapshot.child("match_no").getValue()));
                    series.setText(String.valueOf(dataSnapshot.child("series").getValue()));
                    stadium.setText(String.valueOf(dataSnapshot.child("stadium").getValue()));
                    city.setText(String.valueOf(dataSnapshot.child("city").getValue()));
                    date.setText(String.valueOf(dataSnapshot.child("date").getValue()));
                    time.setText(String.valueOf(dataSnapshot.child("time").getValue()));

                    String url1 = String.valueOf(dataSnapshot.child("team_1_logo").getValue());
                    String url2 = String.valueOf(dataSnapshot.child("team_2_logo").getValue());

                    // matches("") is true only for the empty string; a missing child becomes
                    // "null" and takes the other branch.
                    if(url1.matches("")){
                        // An empty URL shows the bundled logo instead of a downloaded image.
                        Glide.with(getActivity()).load(getResources().getDrawable(R.drawable.logo)).into(team1Logo);
                    }else {
                        try {
                            Glide.with(getActivity()).load(url1).into(team1Logo);
                        } catch (Exception e) {
                        }
                    }

                    if(url2.matches("")){
                        Glide.with(getActivity()).load(getResources().getDrawable(R.drawable.logo)).into(team2Logo);
                    }else {
                        try {
                            Glide.with(getActivity()).load(url2).into(team2Logo);
                        } catch (Exception e) {
                        }
                    }

                    teamOneSquad.setText(String.valueOf(dataSnapshot.child("team_1_squad").getValue()));
                    teamTwoSquad.setText(String.valueOf(dataSnapshot.child("team_2_squad").getValue()));
                    // A missing team name gives the label "null Squad :".
                    teamOneSquadLabel.setText(dataSnapshot.child("team_1").getValue()+" Squad :");
                    teamTwoSquadLabel.setText(dataSnapshot.child("team_2").getValue()+" Squad :");

                    // Reached only if every step above succeeded; if one threw, the listener stays
                    // registered and runs again on the next change.
                    reference.removeEventListener(this);

                } catch (Exception e) {

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed read is only logged, and the views keep their layout text.
                Log.w("Firebase DB : ", "Failed to read value.", databaseError.toException());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Builds a fresh reference to the same path and removes the stored listener from it, which
        // covers the case where onDataChange never removed it.
        FirebaseDatabase.getInstance().getReference("Live Line").removeEventListener(listener);
    }
}
