/*
 * Supplies a fixed five-page pager for the performance area. In order, the pages are overview,
 * training diary, trophies, destination and challenges. Each page is a new BaseFragment built by
 * its class's newInstance factory whenever the pager calls getItem.
 */
package com.valnonix.newmoove.adapter.pageradapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valnonix.newmoove.fragment.BaseFragment;
import com.valnonix.newmoove.fragment.performance.ChallengesFragment;
import com.valnonix.newmoove.fragment.performance.DestinationFragment;
import com.valnonix.newmoove.fragment.performance.OverviewFragment;
import com.valnonix.newmoove.fragment.performance.TrainingDiaryFragment;
import com.valnonix.newmoove.fragment.performance.trophies.TrophiesFragment;

public class PerformanceAdapter extends FragmentStatePagerAdapter {
    public PerformanceAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null unless position is 0 to 4, the range implied by getCount's 5; adding a page
        // needs both a new branch here and a higher count.
        BaseFragment fragment = null;
        if (position == 0) {
            fragment = OverviewFragment.newInstance();
        } else if (position == 1) {
            fragment = TrainingDiaryFragment.newInstance();
        } else if (position == 2) {
            fragment = TrophiesFragment.newInstance();
        } else if (position == 3) {
            // DestinationFragment's factory takes an argument, and this page always passes it
            // null.
            fragment = DestinationFragment.newInstance(null);
        } else if (position == 4) {
            fragment = ChallengesFragment.newInstance();
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 5;
    }
}
