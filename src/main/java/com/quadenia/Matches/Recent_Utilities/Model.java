/*
 * A plain holder with public fields and no logic; the Recent Adapter reads the teams, series_name,
 * match_no and result, but not the id fields.
 */
package com.quadenia.Matches.Recent_Utilities;

/**
 * A match whose day has begun, as Recent reads it from the schedule feed, with its result.
 */
public class Model {

    public String id;
    public String match_no;
    public String result;
    public String team_1;
    public String team_2;
    public String series_id;
    public String team_1_id;
    public String team_2_id;
    public String series_name;

    public Model() {

    }
}
