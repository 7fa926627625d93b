/*
 * Supplies the pages of a nutrition pager. newInstance stores the menu item in the arguments under
 * ARG_MENU_ITEM, and getAdapter builds a NutritionAdapter on the child fragment manager, so its
 * pages are managed as children of this fragment.
 */
package com.valnonix.newmoove.fragment.nutrition;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valnonix.newmoove.activity.menu.MenuItem;
import com.valnonix.newmoove.adapter.pageradapter.NutritionAdapter;
import com.valnonix.newmoove.fragment.BasePagerMenuFragment;

public class NutritionFragment extends BasePagerMenuFragment {

    public static NutritionFragment newInstance(MenuItem menuItem) {
        NutritionFragment nutritionFragment = new NutritionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_MENU_ITEM, menuItem);
        nutritionFragment.setArguments(bundle);
        return nutritionFragment;
    }

    @Override
    protected FragmentStatePagerAdapter getAdapter() {
        return new NutritionAdapter(getChildFragmentManager());
    }

}
