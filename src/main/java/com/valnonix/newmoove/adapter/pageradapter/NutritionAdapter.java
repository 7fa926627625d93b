/*
 * Supplies a fixed two-page pager: position 0 builds a fresh CookingVideosFragment and position 1
 * a NutritionPlanFragment through their newInstance factories. Pages may be rebuilt through
 * getItem, since a state pager adapter can drop off-screen fragments.
 */
package com.valnonix.newmoove.adapter.pageradapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valnonix.newmoove.fragment.nutrition.CookingVideosFragment;
import com.valnonix.newmoove.fragment.nutrition.NutritionPlanFragment;

public class NutritionAdapter extends FragmentStatePagerAdapter {
    public NutritionAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 and 1 produce a fragment, which matches the 2 returned by getCount;
        // other positions give null.
        return position == 0 ? CookingVideosFragment.newInstance() : position == 1 ? NutritionPlanFragment.newInstance() : null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
