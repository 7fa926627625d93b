/*
 * Supplies a fixed two-page pager: position 0 builds a fresh CourseFinderFragment and position 1 a
 * SpecialCoursesFragment through their newInstance factories. As a state pager adapter, it may be
 * asked to rebuild a page through getItem after that page was destroyed.
 */
package com.valnonix.newmoove.adapter.pageradapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valnonix.newmoove.fragment.findcourse.CourseFinderFragment;
import com.valnonix.newmoove.fragment.findcourse.SpecialCoursesFragment;

public class CourseAdapter extends FragmentStatePagerAdapter {
    public CourseAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 and 1 produce a fragment, and getCount keeps the pager from asking for
        // any other; other positions fall through to null.
        return position == 0 ? CourseFinderFragment.newInstance() : position == 1 ? SpecialCoursesFragment.newInstance() : null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
