/*
 * Binds a list of news entries to recycler_news rows. Each row shows the title, the summary, an
 * image built from a fixed base path plus the entry's image name, and a relative age from its
 * timestamp. Tapping a row opens Details with the entry's id and image name as the "id" and
 * "image" extras it reads. The list is kept by reference, not copied.
 */
package com.quadenia.Home_Fragments.News.News_Utilities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadenia.Home_Fragments.News.Details;
import com.quadenia.R;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHolder> {

    private List<Model> list;
    private Context context;

    public Adapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Produces a relative phrase such as an age from now in the default locale; any failure gives
     * an empty string.
     */
    private String getDate(long date) {
        try {
            PrettyTime p = new PrettyTime(Locale.getDefault());
            return p.format(new Date(date));
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        final Model model = list.get(position);

        holder.titleView.setText(model.title);
        holder.summaryView.setText(model.summary);

        try{
            Glide.with(context).load("http://img.cricketcb.com/i/news/fth/"+model.image).into(holder.imageView);
        }catch (Exception e){

        }


        try {
            // The timestamp is a string of seconds, scaled to milliseconds. If it fails to parse,
            // the reused row keeps the time text from its previous entry.
            long date = Long.parseLong(model.timestamp) * 1000;
            holder.timeView.setText(getDate(date));
        } catch (Exception e) {

        }

        // Re-set on every bind so the listener captures this position's entry rather than the one
        // the recycled row last showed.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Details.class);
                intent.putExtra("id", model.id);
                intent.putExtra("image", model.image);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout parameters, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_news, parent, false);
        return new MyHolder(view);
    }

    /**
     * Looks the row's views up once per inflated row so binding does not search the layout again.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        TextView titleView, timeView, summaryView;
        LinearLayout mainLayout;
        ImageView imageView;

        MyHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            timeView = itemView.findViewById(R.id.time);
            summaryView = itemView.findViewById(R.id.summary);
            mainLayout = itemView.findViewById(R.id.main_layout);
            imageView = itemView.findViewById(R.id.image);

        }
    }
}
