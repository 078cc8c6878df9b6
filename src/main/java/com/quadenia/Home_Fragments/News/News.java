/*
 * A fragment that inflates fragment_news, then in onViewCreated sends one Volley GET for a JSON
 * index. When the response arrives, it turns each element of the news array into a Model and hands
 * the whole list to a new Adapter on the recycler. The list is rebuilt on every response and the
 * new adapter replaces any earlier one. Until then the recycler has no adapter and shows no rows.
 */
package com.quadenia.Home_Fragments.News;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quadenia.Home_Fragments.News.News_Utilities.Adapter;
import com.quadenia.Home_Fragments.News.News_Utilities.Model;
import com.quadenia.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The news list. Downloads the news index from the host that Details reads and lists one row per
 * entry; a tap on a row opens Details for it.
 */
public class News extends Fragment {

    RecyclerView recyclerView;
    String indexUrl = "http://mapps.cricbuzz.com/cbzios/news/index";
    /**
     * Null until the first response arrives, then replaced by a fresh list on each one.
     */
    List<Model> newsList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler);
        // Rows are laid out only once a layout manager is set; this one stacks them vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, indexUrl, null, new Response.Listener<JSONObject>() {
            // Delivered on the main thread. An entry without one of the keys ends the loop, and
            // nothing is listed.
            @Override
            public void onResponse(JSONObject response) {
                try {
                    newsList = new ArrayList<>();
                    // A response without a news array throws here and leaves the recycler without
                    // an adapter.
                    JSONArray newsArray = response.getJSONArray("news");
                    for (int i = 0; i < newsArray.length(); i++) {
                        JSONObject object = newsArray.getJSONObject(i);
                        Model newsItem = new Model();
                        newsItem.id = object.getString("id");
                        newsItem.title = object.getString("title");
                        newsItem.summary = object.getString("summary");
                        newsItem.timestamp = object.getString("timestamp");
                        newsItem.image = object.getString("image");
                        newsList.add(newsItem);
                    }
                    // The row's context starts Details, so it is the activity's, not the application's.
                    recyclerView.setAdapter(new Adapter(newsList, recyclerView.getContext()));
                } catch (JSONException e) {
                    // The exception is only printed, so a broken response shows an empty list
                    // without any message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Failures are ignored, so a network error also leaves the list empty.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // Volley.newRequestQueue creates and starts a new queue each time the view is created; the
        // response listener runs on the main thread.
        Volley.newRequestQueue(view.getContext()).add(request);
    }
}
