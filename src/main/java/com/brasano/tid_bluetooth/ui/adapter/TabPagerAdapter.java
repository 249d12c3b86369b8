package com.brasano.tid_bluetooth.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Provide movable tabs.
 */
public final class TabPagerAdapter extends FragmentStatePagerAdapter {

    /** List of fragments. */
    private List<Fragment> fragments = new ArrayList<>();

    /** List of titles. */
    private List<String> titles = new ArrayList<>();

    /** Default constructor.
     *
     * @param fm support fragment manager.
     */
    public TabPagerAdapter(FragmentManager fm) {

        super(fm);
    }

    /**
     * Add a fragment to the adapter
     *
     * @param fragment   fragment to add.
     * @param title    fragment title.
     */
    public final void addFragment(Fragment fragment, String title) {

        // fragments and titles are parallel lists; adding to both together keeps index i pointing
        // at the same page and title.
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public final int getCount() {

        return fragments.size();
    }

    @Override
    public final Fragment getItem(int position) {

        return fragments.get(position);
    }

    @Override
    public final CharSequence getPageTitle(final int position) {

        // Out-of-range positions throw IndexOutOfBoundsException, as in getItem.
        return titles.get(position);
    }
}
