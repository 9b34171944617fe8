/*
 * Hosts a tabbed pager with two pages, genre and location, each a grouped list. It also sets the
 * activity's toolbar, title, drawer and status bar color the same way the add-station screen does,
 * so it too needs a MainActivity host.
 */
package com.calteto.fragments.grouped;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calteto.adapters.GroupPagerAdapter;
import com.calteto.activities.MainActivity;
import com.calteto.fragments.BaseListFragment;

import swmr.lgbt.pro.R;

public class GroupedStationsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grouped_stations, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        MainActivity activity = (MainActivity) getActivity();
        activity.setToolbar(toolbar);
        activity.setTitle(getResources().getString(R.string.groups));
        activity.setupDrawer(toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDarkGroups));
        }

        ViewPager viewPager = view.findViewById(R.id.fragment_grouped_stations_viewPager);
        // The array order sets the page order: index 0 is genre and index 1 is location.
        BaseListFragment[] fragmentArray = {new GenreFragment(), new LocationFragment()};
        // Uses the child fragment manager because the pages are nested inside this fragment rather
        // than added to the activity directly.
        GroupPagerAdapter groupPagerAdapter = new GroupPagerAdapter(getContext(), getChildFragmentManager(), fragmentArray);
        viewPager.setAdapter(groupPagerAdapter);

        TabLayout tabLayout = view.findViewById(R.id.fragment_grouped_stations_tabLayout);
        // setupWithViewPager creates the tabs from the adapter's pages, so the icon loop below has
        // to run after it.
        tabLayout.setupWithViewPager(viewPager);
        for(int index = 0; index < tabLayout.getTabCount(); index++){
            // Each icon comes from the same array by index, so tab 1 gets LocationFragment's
            // location icon.
            tabLayout.getTabAt(index).setIcon(fragmentArray[index].getIconRes());
        }

        return view;
    }

}
