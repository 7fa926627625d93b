/*
 * Describes one drawer entry by an id, a fragment tag and resource ids for its title, icon and
 * background, which MainActivity reads when switching fragments.
 */
package com.valnonix.newmoove.activity.menu;

import java.io.Serializable;

public class MenuItem implements Serializable {
    String fragmentTag;
    int itemId;
    int stringResId;
    int iconResId;
    int backgroundResId;

    /**
     * The id comes first among the arguments, before the tag, unlike the field order.
     */
    public MenuItem(int itemId, String fragmentTag, int stringResId, int iconResId, int backgroundResId) {
        this.fragmentTag = fragmentTag;
        this.itemId = itemId;
        this.stringResId = stringResId;
        this.iconResId = iconResId;
        this.backgroundResId = backgroundResId;
    }


    public int getStringResId() {
        return stringResId;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    public int getItemId() {
        return itemId;
    }


}
