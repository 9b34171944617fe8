/*
 * Shows the user's added stations as one group titled with the my_stations string. The group is
 * read anew from StationRepository on each getStations call, and 0 is returned as the icon
 * resource.
 */
package com.calteto.fragments.stations;

import com.calteto.data.StationRepository;
import com.calteto.fragments.grouped.GroupedPageFragment;
import com.calteto.models.StationGroup;

import java.util.Collections;
import java.util.List;

import swmr.lgbt.pro.R;

/**
 * Page listing the stations the user added.
 */
public class AddedStationsFragment extends GroupedPageFragment {

    @Override
    protected List<StationGroup> getStations() {
        // The group list is immutable and always holds exactly one group, which may have no
        // stations.
        return Collections.singletonList(new StationGroup(getString(R.string.my_stations), StationRepository.getStations(getContext())));
    }

    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public int getTitleRes() {
        return R.string.my_stations;
    }

}
