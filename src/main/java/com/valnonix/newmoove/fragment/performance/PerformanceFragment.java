/*
 * Menu page that shows performance tabs in a pager; newInstance stores the menu item under
 * ARG_MENU_ITEM, and getAdapter supplies a PerformanceAdapter built on the child fragment manager,
 * since the pages are nested inside this fragment.
 */
package com.valnonix.newmoove.fragment.performance;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valnonix.newmoove.activity.menu.MenuItem;
import com.valnonix.newmoove.adapter.pageradapter.PerformanceAdapter;
import com.valnonix.newmoove.fragment.BasePagerMenuFragment;

public class PerformanceFragment extends BasePagerMenuFragment {
	public static PerformanceFragment newInstance(MenuItem menuItem) {
		PerformanceFragment fragment = new PerformanceFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_MENU_ITEM, menuItem);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected FragmentStatePagerAdapter getAdapter() {
		return new PerformanceAdapter(getChildFragmentManager());
	}
}
