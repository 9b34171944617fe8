/*
 * Feeds a ViewPager from a fixed array of list fragments. Position i shows fragments[i], the page
 * count is the array's length, and each tab title is looked up from that fragment's getTitleRes()
 * through the stored context.
 */
package com.calteto.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calteto.fragments.BaseListFragment;

/**
 * Pages of list fragments, each titled by the fragment's title resource.
 */
public class GroupPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final BaseListFragment[] fragments;

    public GroupPagerAdapter(Context context, FragmentManager fragmentManager, BaseListFragment[] fragments) {
        super(fragmentManager);
        this.context = context;
        // The array is kept as given, so its order is the page order.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(fragments[position].getTitleRes());
    }
}
