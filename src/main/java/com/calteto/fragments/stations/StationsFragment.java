/*
 * Builds the stations screen inside MainActivity. It installs its own toolbar as the action bar,
 * sets the title and drawer, colours the status bar, and fills a ViewPager with three list pages
 * whose tabs come from GroupPagerAdapter. Its refresh menu item calls
 * MainActivity.clearStations(). It casts getActivity() to MainActivity in both places, so another
 * host activity makes it throw.
 */
package com.calteto.fragments.stations;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.calteto.activities.MainActivity;
import com.calteto.adapters.GroupPagerAdapter;
import com.calteto.fragments.BaseListFragment;

import swmr.lgbt.pro.R;

/**
 * Hosts three pages: the loaded groups, all loaded stations A-Z and the stations the user added.
 * It opens at the page given in the argument "selected_page_index".
 */
public class StationsFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stations, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        MainActivity activity = (MainActivity) getActivity();
        // The toolbar belongs to this fragment's layout, so it is made the action bar again each
        // time the view is created, before the title and drawer are set on it.
        activity.setToolbar(toolbar);
        activity.setTitle(R.string.stations);
        activity.setupDrawer(toolbar);

        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        ViewPager viewPager = view.findViewById(R.id.fragment_stations_viewPager);
        // Array order is the tab order (0 groups, 1 all stations, 2 added stations), and it is
        // what "selected_page_index" counts in.
        BaseListFragment[] fragmentArray = {new StationGroupsFragment(), new AllStationsFragment(), new AddedStationsFragment()};
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        viewPager.setAdapter(new GroupPagerAdapter(getContext(), getChildFragmentManager(), fragmentArray));
        TabLayout tabLayout = view.findViewById(R.id.fragment_stations_tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        if (getArguments() != null) {
            // A missing key reads as 0, the first page.
            viewPager.setCurrentItem(getArguments().getInt("selected_page_index"));
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.stations, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            ((MainActivity) getActivity()).clearStations();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
