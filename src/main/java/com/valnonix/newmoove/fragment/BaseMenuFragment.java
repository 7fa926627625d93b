/*
 * Adds a menu-item argument to BaseFragment; getItem reads it back from the argument bundle and
 * returns null when no arguments were set.
 */
package com.valnonix.newmoove.fragment;

import com.valnonix.newmoove.activity.menu.MenuItem;

public abstract class BaseMenuFragment extends BaseFragment {

    protected static final String ARG_MENU_ITEM = "arg_menu_item";

    protected MenuItem item;

    public MenuItem getItem() {
        if (getArguments() != null) {
            return (MenuItem) getArguments().getSerializable(ARG_MENU_ITEM);
        }
        return null;
    }

}
