/*
 * A RecyclerView adapter over Recent_Utilities Model objects. onCreateViewHolder inflates
 * recycler_recent with the given context, and MyHolder looks up its four text views once;
 * onBindViewHolder then fills them from the Model at each position. The list is kept by reference,
 * so getItemCount reads its current size each time.
 */
package com.quadenia.Matches.Recent_Utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadenia.R;

import java.util.List;

/**
 * Binds each recent match to a recycler_recent row: teams, series, description and result.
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
        holder.resultView.setText(model.result);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout params resolve, while attachToRoot is false
        // because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_recent, parent, false);
        return new MyHolder(view);
    }

    class MyHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder, so binding a reused row does no view searches.
         */
        TextView teamsView, seriesView, matchView, resultView;

        MyHolder(View itemView) {
            super(itemView);
            teamsView = itemView.findViewById(R.id.teams);
            seriesView = itemView.findViewById(R.id.series);
            matchView = itemView.findViewById(R.id.match_no);
            resultView = itemView.findViewById(R.id.result);
        }
    }
}
