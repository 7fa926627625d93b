package com.valnonix.newmoove.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Behaves exactly like LinearLayoutManager; only the context constructor is exposed.
 */
public class FixLayoutManager extends LinearLayoutManager {
    /**
     * Creates a vertical LinearLayoutManager
     *
     * @param context Current context, will be used to access resources.
     */
    public FixLayoutManager(Context context) {
        super(context);
    }
}
