/*
 * A plain holder with public fields and no logic; the Upcoming Adapter shows teams, series_name,
 * match_no, date, time and city, but not the id fields.
 */
package com.quadenia.Matches.Upcoming_Utilities;

/**
 * A match still ahead, as Upcoming reads it from the schedule feed.
 */
public class Model {

    public String id;
    public String date;
    public String time;
    public String city;
    public String match_no;
    public String team_1;
    public String team_2;
    public String series_id;
    public String team_1_id;
    public String team_2_id;
    public String series_name;

    public Model() {

    }
}
