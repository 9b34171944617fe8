/*
 * Genre page of the grouped stations pager: it lists the genre groups from GroupRepository and
 * gives the genre icon and title used for its tab.
 */
package com.calteto.fragments.grouped;

import com.calteto.data.GroupRepository;
import com.calteto.models.StationGroup;

import java.util.List;

import swmr.lgbt.pro.R;

public class GenreFragment extends GroupedPageFragment {

    @Override
    protected List<StationGroup> getStations() {
        return GroupRepository.getGenreGroups();
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_genre;
    }

    @Override
    public int getTitleRes() {
        return R.string.genre;
    }

}
