/*
 * Stores the user's own stations as one JSON array string in a private preferences file.
 * addStation reads the whole array, appends the station's JSON and writes the array back, and
 * getStations parses every entry with Station.fromJson. A missing key reads as "[]", which gives
 * an empty list.
 */
package com.calteto.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.calteto.models.Station;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The stations the user added, kept as a JSON array in the app's preferences so that they stay
 * after a restart.
 */
public class StationRepository {

    private static final String PREFERENCES = "stations";
    private static final String KEY = "added_stations";

    public static void addStation(Context context, Station station) {
        try {
            // Duplicates are not checked, so adding the same station twice lists it twice.
            JSONArray stations = read(context).put(station.toJson());
            // apply() writes to disk in the background but updates the in-memory preferences at
            // once, so a following getStations already sees the station.
            preferences(context).edit().putString(KEY, stations.toString()).apply();
        } catch (JSONException e) {
            // Stored text that isn't valid JSON reaches the caller as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public static List<Station> getStations(Context context) {
        List<Station> stations = new ArrayList<>();
        try {
            JSONArray array = read(context);
            for (int i = 0; i < array.length(); i++) {
                stations.add(Station.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return stations;
    }

    private static JSONArray read(Context context) throws JSONException {
        return new JSONArray(preferences(context).getString(KEY, "[]"));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
