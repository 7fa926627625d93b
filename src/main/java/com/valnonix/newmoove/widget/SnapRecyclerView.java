/*
 * Every constructor ends in the three-argument one, so views made in code or inflated from XML
 * alike get the PagerSnapHelper, which brings the closest item to the centre when scrolling stops.
 */
package com.valnonix.newmoove.widget;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that settles on a whole item after every scroll or fling.
 */
public class SnapRecyclerView extends RecyclerView {

    public SnapRecyclerView(Context context) {
        this(context, null);
    }

    public SnapRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new PagerSnapHelper().attachToRecyclerView(this);
    }
}
