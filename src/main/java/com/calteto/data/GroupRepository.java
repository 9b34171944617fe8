package com.calteto.data;

import com.calteto.models.Station;
import com.calteto.models.StationGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps the groups of the last loaded station list in memory, and regroups their stations by genre
 * and by location.
 */
public class GroupRepository {

    private static List<StationGroup> groups = new ArrayList<>();

    public static List<StationGroup> getGroups() {
        return groups;
    }

    public static void setGroups(List<StationGroup> loadedGroups) {
        groups = loadedGroups;
    }

    public static void clear() {
        groups = new ArrayList<>();
    }

    /**
     * A station is in the group of each of its comma-separated genres.
     */
    public static List<StationGroup> getGenreGroups() {
        return regroup(true);
    }

    public static List<StationGroup> getLocationGroups() {
        return regroup(false);
    }

    private static List<StationGroup> regroup(boolean byGenre) {
        // Group names are sorted, ignoring case; stations without a genre or location are left out.
        Map<String, List<Station>> stationsByName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (StationGroup group : groups) {
            for (Station station : group.getStations()) {
                String[] names = byGenre ? station.getGenres().split(",") : new String[]{station.getLocation()};
                for (String name : names) {
                    name = name.trim();
                    if (!name.isEmpty()) {
                        if (!stationsByName.containsKey(name)) {
                            stationsByName.put(name, new ArrayList<Station>());
                        }
                        stationsByName.get(name).add(station);
                    }
                }
            }
        }

        List<StationGroup> result = new ArrayList<>();
        for (Map.Entry<String, List<Station>> entry : stationsByName.entrySet()) {
            result.add(new StationGroup(entry.getKey(), entry.getValue()));
        }
        return result;
    }
}
