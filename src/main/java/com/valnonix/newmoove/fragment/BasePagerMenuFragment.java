/*
 * Base for menu fragments that show swipeable pages with a dot indicator. Subclasses only supply
 * the pager adapter. onCreateView inflates the shared layout, stores it in the inherited rootView
 * and links the indicator to the pager.
 */
package com.valnonix.newmoove.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnonix.newmoove.widget.viewpagerindicator.CirclePageIndicator;
import com.newmoove.R;

/**
 * Menu screen made of pages: every new view gets a fresh adapter from getAdapter().
 */
public abstract class BasePagerMenuFragment extends BaseMenuFragment {

    protected abstract FragmentStatePagerAdapter getAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_base_pager, container, false);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.base_pager_view_pager);
        viewPager.setAdapter(getAdapter());
        ((CirclePageIndicator) rootView.findViewById(R.id.base_pager_indicator)).setViewPager(viewPager);
        return rootView;
    }
}
