/*
 * Merges the stations of every loaded group into one list, sorted by name with case ignored, and
 * returns it as a single group titled with the all_stations string.
 */
package com.calteto.fragments.stations;

import com.calteto.data.GroupRepository;
import com.calteto.fragments.grouped.GroupedPageFragment;
import com.calteto.models.Station;
import com.calteto.models.StationGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import swmr.lgbt.pro.R;

/**
 * Page listing every loaded station in one list, sorted by name.
 */
public class AllStationsFragment extends GroupedPageFragment {

    @Override
    protected List<StationGroup> getStations() {
        List<Station> stations = new ArrayList<>();
        for (StationGroup group : GroupRepository.getGroups()) {
            // A station that is in two groups appears twice, since duplicates are not removed.
            stations.addAll(group.getStations());
        }
        // Sorting this new list leaves the repository's own lists in their order. For example,
        // "abc", "Abd" and "ABB" sort as "ABB", "abc", "Abd".
        Collections.sort(stations, new Comparator<Station>() {
            @Override
            public int compare(Station first, Station second) {
                return first.getName().compareToIgnoreCase(second.getName());
            }
        });
        return Collections.singletonList(new StationGroup(getString(R.string.all_stations), stations));
    }

    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public int getTitleRes() {
        return R.string.all_stations;
    }

}
