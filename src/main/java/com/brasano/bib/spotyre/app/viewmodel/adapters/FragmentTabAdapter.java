/*
 * Feeds a tabbed pager from two parallel lists, fragments and their titles, which addFragment
 * appends in step so that one position indexes both. addFragment does not notify the pager, so
 * pages are expected to be added before the adapter is attached.
 */
package com.brasano.bib.spotyre.app.viewmodel.adapters;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom tab Fragment Adapter.
 */
public final class FragmentTabAdapter extends FragmentStatePagerAdapter {

	/**
	 * Index i here and in titles always describe the same tab.
	 */
	private List<Fragment> fragments;
	private List<String> titles;

	public FragmentTabAdapter(@NonNull FragmentManager fm) {
		super(fm);
		fragments = new ArrayList<Fragment>();
		titles = new ArrayList<String>();
	}

	public final void addFragment(@NonNull Fragment fragment, @NonNull String title) {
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
	public final CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
