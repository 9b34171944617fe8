package com.calteto.models;

import java.util.List;

/**
 * A named list of stations: a group of the station list, a genre or a location.
 */
public class StationGroup {

    private final String name;
    private final List<Station> stations;

    public StationGroup(String name, List<Station> stations) {
        this.name = name;
        this.stations = stations;
    }

    public String getName() {
        return name;
    }

    public List<Station> getStations() {
        return stations;
    }
}
