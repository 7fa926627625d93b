package com.valnonix.newmoove.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Course finder list. The cover flow in its header claims horizontal drags itself.
 */
public class ScrollableRecyclerView extends RecyclerView {

    public ScrollableRecyclerView(Context context) {
        super(context);
    }

    public ScrollableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
