/*
 * Fetches the station list over HTTP on a background thread and parses it into StationGroups. On
 * the main thread it stores a successful result in GroupRepository and then calls the callback.
 * Every failure is logged and turned into a null result, so the callback runs on success and on
 * failure alike and must read the repository to see what it got.
 */
package com.calteto.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.calteto.data.GroupRepository;
import com.calteto.models.Station;
import com.calteto.models.StationGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Downloads the station list, an array of {"name": ..., "stations": [...]} groups, into
 * GroupRepository and then calls back on the main thread. When the download or the JSON fails the
 * repository is left as it was.
 */
public class StationLoader extends AsyncTask<Void, Void, List<StationGroup>> {

    /**
     * Public and mutable, so the source can be changed before a load; each run reads it when its
     * background work starts.
     */
    public static String stationsUrl = "http://localhost:8080/stations.json";

    private final Callback callback;

    public StationLoader(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected List<StationGroup> doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(stationsUrl).openConnection();
            // Ten-second limits for connecting and for each read send a dead server into the
            // failure path rather than leaving the task waiting.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream inputStream = connection.getInputStream()) {
                // The \\A delimiter makes next() return the whole stream as one string. An empty
                // body makes next() throw, which also counts as a failure.
                JSONArray groupArray = new JSONArray(new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next());
                List<StationGroup> groups = new ArrayList<>();
                for (int i = 0; i < groupArray.length(); i++) {
                    JSONObject group = groupArray.getJSONObject(i);
                    // A group without "stations" or "name", or any station without a name, fails
                    // the whole load, not just that entry.
                    JSONArray stationArray = group.getJSONArray("stations");
                    List<Station> stations = new ArrayList<>();
                    for (int j = 0; j < stationArray.length(); j++) {
                        stations.add(Station.fromJson(stationArray.getJSONObject(j)));
                    }
                    groups.add(new StationGroup(group.getString("name"), stations));
                }
                return groups;
            }
        } catch (Exception e) {
            Log.e("StationLoader", "Could not load " + stationsUrl, e);
            // Null tells onPostExecute to keep the previous groups.
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<StationGroup> groups) {
        if (groups != null) {
            // Runs on the main thread, so the UI reads and this replacement of the groups happen
            // on one thread.
            GroupRepository.setGroups(groups);
        }
        callback.onFinished();
    }

    public interface Callback {
        void onFinished();
    }
}
