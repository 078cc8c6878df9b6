/*
 * A RecyclerView adapter over Upcoming_Utilities Model objects. onCreateViewHolder inflates
 * recycler_upcoming with the given context, and MyHolder finds its six text views once;
 * onBindViewHolder then copies one Model's fields into them for each position. The list is kept by
 * reference, so getItemCount reflects its current size.
 */
package com.quadenia.Matches.Upcoming_Utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadenia.R;

import java.util.List;

/**
 * Binds each upcoming match to a recycler_upcoming row: teams, series, description, date, time and
 * venue.
 */
public class Adapter extends RecyclerView.Adapter<Adapter.MyHolder> {

    private List<Model> list;
    private Context context;

    public Adapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        Model model = list.get(position);
        // Teams are joined as team_1 vs team_2; a null name prints as null.
        holder.teamsView.setText(model.team_1 + " vs " + model.team_2);
        holder.seriesView.setText(model.series_name);
        holder.matchView.setText(model.match_no);
        // date and time are shown as stored, with no formatting.
        holder.dateView.setText(model.date);
        holder.timeView.setText(model.time);
        holder.cityView.setText(model.city);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout params resolve, while attachToRoot is false
        // because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_upcoming, parent, false);
        return new MyHolder(view);
    }

    class MyHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder, so binding a reused row does no view searches.
         */
        TextView teamsView, seriesView, matchView, dateView, timeView, cityView;

        MyHolder(View itemView) {
            super(itemView);
            teamsView = itemView.findViewById(R.id.teams);
            seriesView = itemView.findViewById(R.id.series);
            matchView = itemView.findViewById(R.id.match_no);
            dateView = itemView.findViewById(R.id.date);
            timeView = itemView.findViewById(R.id.time);
            cityView = itemView.findViewById(R.id.city);
        }
    }
}
