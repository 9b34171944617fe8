/*
 * Returns the groups as the last successful station download left them in GroupRepository, which
 * is an empty list until then.
 */
package com.calteto.fragments.stations;

import com.calteto.data.GroupRepository;
import com.calteto.fragments.grouped.GroupedPageFragment;
import com.calteto.models.StationGroup;

import java.util.List;

import swmr.lgbt.pro.R;

/**
 * Page listing the groups of the loaded station list.
 */
public class StationGroupsFragment extends GroupedPageFragment {

    @Override
    protected List<StationGroup> getStations() {
        // Returns the repository's own list, not a copy.
        return GroupRepository.getGroups();
    }

    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public int getTitleRes() {
        return R.string.browse;
    }

}
