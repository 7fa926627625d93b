/*
 * Course menu screen whose pages come from a CourseAdapter returned by getAdapter; newInstance
 * stores the menu item in the arguments under ARG_MENU_ITEM.
 */
package com.valnonix.newmoove.fragment.findcourse;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valnonix.newmoove.activity.menu.MenuItem;
import com.valnonix.newmoove.adapter.pageradapter.CourseAdapter;
import com.valnonix.newmoove.fragment.BasePagerMenuFragment;

public class CoursesFragment extends BasePagerMenuFragment {
    public static CoursesFragment newInstance(MenuItem item) {
        CoursesFragment fragment = new CoursesFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MENU_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected FragmentStatePagerAdapter getAdapter() {
        return new CourseAdapter(getChildFragmentManager());
    }
}
