/*
 * Location page of the grouped stations pager: it lists the location groups from GroupRepository
 * and gives the location icon and title used for its tab.
 */
package com.calteto.fragments.grouped;

import com.calteto.data.GroupRepository;
import com.calteto.models.StationGroup;

import java.util.List;

import swmr.lgbt.pro.R;

public class LocationFragment extends GroupedPageFragment {

    @Override
    protected List<StationGroup> getStations() {
        return GroupRepository.getLocationGroups();
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_location;
    }

    @Override
    public int getTitleRes() {
        return R.string.location;
    }

}
