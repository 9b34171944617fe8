/*
 * Shared base for the grouped pages that fixes the page layout and its RecyclerView id. Subclasses
 * supply only their groups, icon and title, and the page's own icon is passed to StationAdapter
 * together with the groups.
 */
package com.calteto.fragments.grouped;

import android.support.v7.widget.RecyclerView;

import com.calteto.adapters.StationAdapter;
import com.calteto.fragments.BaseListFragment;
import com.calteto.models.StationGroup;

import java.util.List;

import swmr.lgbt.pro.R;

public abstract class GroupedPageFragment extends BaseListFragment {

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_grouped_stations_page;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.fragment_grouped_stations_page_recyclerView;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new StationAdapter(getContext(), getStations(), getIconRes());
    }

    protected abstract List<StationGroup> getStations();

}
