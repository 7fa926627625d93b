/*
 * Menu-level pager screen for trainings. It stores its menu item as an argument, and its pages
 * come from a TrainingsAdapter built on the child fragment manager, so the page fragments are
 * nested and owned by this fragment.
 */
package com.valnonix.newmoove.fragment.trainings;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valnonix.newmoove.activity.menu.MenuItem;
import com.valnonix.newmoove.adapter.pageradapter.TrainingsAdapter;
import com.valnonix.newmoove.fragment.BasePagerMenuFragment;

public class TrainingsFragment extends BasePagerMenuFragment {

    public static TrainingsFragment newInstance(MenuItem menuItem) {
        TrainingsFragment fragment = new TrainingsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MENU_ITEM, menuItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected FragmentStatePagerAdapter getAdapter() {
        return new TrainingsAdapter(getChildFragmentManager());
    }

}
