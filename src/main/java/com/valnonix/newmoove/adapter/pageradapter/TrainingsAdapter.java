/*
 * Supplies a fixed three-page pager: position 0 is the next training, 1 the indoor list and 2 the
 * outdoor list. Each page is a new fragment from its class's newInstance factory.
 */
package com.valnonix.newmoove.adapter.pageradapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valnonix.newmoove.fragment.trainings.IndoorFragment;
import com.valnonix.newmoove.fragment.trainings.NextTrainingFragment;
import com.valnonix.newmoove.fragment.trainings.OutdoorFragment;

public class TrainingsAdapter extends FragmentStatePagerAdapter {
    public TrainingsAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The nested conditionals cover only positions 0 to 2, matching getCount's 3; any other
        // position yields null.
        return position == 0 ? NextTrainingFragment.newInstance() : position == 1 ? IndoorFragment.newInstance() : position == 2 ? OutdoorFragment.newInstance() : null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
