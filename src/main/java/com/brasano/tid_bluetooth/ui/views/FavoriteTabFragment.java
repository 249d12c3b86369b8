/*
 * Builds a two-page tab view: the first page lists favorite devices and the second lists
 * blacklisted ones, both FavoriteDetailFragment instances that share this fragment's dictionary.
 * The dictionary field must be set before onCreateView runs, because it is copied into both pages
 * and used for the tab titles at that time.
 */
package com.brasano.tid_bluetooth.ui.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasano.tid_bluetooth.AppResources.Id;
import com.brasano.tid_bluetooth.AppResources.Layout;
import com.brasano.tid_bluetooth.ui.DeviceCallback;
import com.brasano.tid_bluetooth.ui.adapter.TabPagerAdapter;

/**
 * Define list of tabs to display favorite devices.
 *
 * @see TabPagerAdapter
 * @see FavoriteDetailFragment
 */
public final class FavoriteTabFragment extends Fragment {

    /** Provide labels. */
    public DeviceCallback dictionary;

    /** List of tabs. */
    private DisableableViewPager viewPager;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(Layout.bthmod_fragment_favorite, container, false);
        final TabLayout tabLayout = (TabLayout) view.findViewById(Id.tabLayout_favorite);
        this.viewPager = (DisableableViewPager) view.findViewById(Id.view_pager_favorites);
        // The child fragment manager is used because the pages are nested inside this fragment.
        final TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // Favorite page first, then blacklist page
        final FavoriteDetailFragment tabPage1 = new FavoriteDetailFragment();

        // Only the first page is marked as favorite; the second keeps the default false and so
        // shows the blacklist.
        tabPage1.isFavorite = true;
        tabPage1.dictionary = this.dictionary;

        final FavoriteDetailFragment tabPage2 = new FavoriteDetailFragment();

        tabPage2.dictionary = this.dictionary;

        // Titles stay empty when no dictionary was provided.
        String label1 = "";
        String label2 = "";

        if (this.dictionary != null) {
            label1 = this.dictionary.translate("DICTIONARY_FAVORITE_TAB_LABEL");
            label2 = this.dictionary.translate("DICTIONARY_BLACKLIST_TAB_LABEL");
        }
        pagerAdapter.addFragment(tabPage1, label1);
        pagerAdapter.addFragment(tabPage2, label2);
        // Injecting the pager adapter to the view
        this.viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager is called after the adapter is attached, so the tabs take their
        // titles from the adapter's getPageTitle; the same tab bar is the one hidden by the detail
        // pages during selection.
        pagerAdapter.notifyDataSetChanged();
        tabLayout.setupWithViewPager(this.viewPager);

        return view;
    }
}
