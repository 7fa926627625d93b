/*
 * Adds one child per adapter item at once and lays them out in equal slots, the widest child plus
 * 16dp, so that a horizontal scroll of i × slotWidth centres item i. A GestureDetector turns
 * touches into drags clamped to [0, (count − 1) × slotWidth]; a fling or a lift then snaps with a
 * 250 ms animation to the nearest slot, and only an uncancelled snap calls settle, which records
 * the selection and informs the listener. Positions asked for before the first layout wait in
 * pendingPosition until onLayout knows the slot width.
 */
package com.valnonix.newmoove.widget.coverflow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Horizontal row of the adapter's views that can be dragged and snaps the nearest item to the
 * centre. It reports each new item it settles on once, also after scrollToPosition.
 */
public class FeatureCoverFlow extends AdapterView<Adapter> {

    public interface OnScrollPositionListener {
        void onScrolledToPosition(int position);

        void onScrolling();
    }

    private final GestureDetector gestureDetector;
    private final int spacing;
    private Adapter adapter;
    private OnScrollPositionListener scrollPositionListener;
    private ValueAnimator snapAnimator;
    /**
     * Distance in px between neighbouring item centres; 0 until the first layout.
     */
    private int slotWidth;
    private int selectedPosition = INVALID_POSITION;
    /**
     * Position to scroll to at the next layout; setAdapter sets it to 0 so a new adapter starts at
     * its first item.
     */
    private int pendingPosition = INVALID_POSITION;
    private int reportedPosition = INVALID_POSITION;
    /**
     * Set by onFling while onTouchEvent handles an event, so the same ACTION_UP does not start a
     * second snap.
     */
    private boolean flung;

    public FeatureCoverFlow(Context context) {
        this(context, null);
    }

    public FeatureCoverFlow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeatureCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        spacing = (int) (16 * getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (snapAnimator != null) {
                    // A new touch stops a running snap so the drag starts where the row is; the
                    // cancelled snap does not settle.
                    snapAnimator.cancel();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is positive when the finger moves left, so scrollX grows and later
                // items come in.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                if (scrollPositionListener != null) {
                    scrollPositionListener.onScrolling();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                flung = true;
                // Projects the fling a quarter second ahead: a leftward fling of −2000 px/s adds
                // 500 px to scrollX before rounding to a slot.
                snapTo(nearestPosition(getScrollX() - (int) (velocityX / 4)));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Converts the tap to content coordinates, since children keep their laid-out
                    // positions and only the scroll moves.
                    int x = (int) e.getX() + getScrollX();
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // Child index equals adapter position because setAdapter adds one child
                        // per item, in order.
                        performItemClick(child, i, adapter.getItemId(i));
                    }
                }
                return true;
            }
        });
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // All item views are created now and kept; none are recycled.
        removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            addViewInLayout(adapter.getView(i, null, this), i, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
        }
        selectedPosition = INVALID_POSITION;
        pendingPosition = adapter.getCount() > 0 ? 0 : INVALID_POSITION;
        requestLayout();
        invalidate();
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public View getSelectedView() {
        return selectedPosition == INVALID_POSITION ? null : getChildAt(selectedPosition);
    }

    @Override
    public void setSelection(int position) {
        scrollToPosition(position);
    }

    public void setOnScrollPositionListener(OnScrollPositionListener listener) {
        scrollPositionListener = listener;
    }

    public void scrollToPosition(int position) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        if (snapAnimator != null) {
            snapAnimator.cancel();
        }
        // Before the first layout the target offset is unknown, so it is left for onLayout.
        if (slotWidth == 0) {
            pendingPosition = position;
        } else {
            // Jumps without animation and settles at once.
            scrollTo(position * slotWidth, 0);
            settle(position);
        }
    }

    /**
     * This cover flow is not endless, so there is nothing to do.
     */
    public void scrollToPositionIfEndless(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children may be up to the available height and any width; this view takes the tallest
        // child's height plus padding.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            width = Math.max(width, getChildAt(i).getMeasuredWidth());
        }
        slotWidth = width + spacing;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example: view 1000 px wide, children 300 px, spacing 32: slotWidth 332, child 1's
            // left is 350 + 332 = 682, so scrollX 332 centres it.
            int left = (getWidth() - child.getMeasuredWidth()) / 2 + i * slotWidth;
            int top = (getHeight() - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        if (pendingPosition != INVALID_POSITION) {
            int position = pendingPosition;
            // Cleared first so later layouts, such as after a resize, do not jump back to it.
            pendingPosition = INVALID_POSITION;
            scrollToPosition(position);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        flung = false;
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A lift or cancel without a fling snaps to the nearest slot; with no items there is none.
        if (!flung && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getCount() > 0) {
            snapTo(nearestPosition(getScrollX()));
        }
        return handled;
    }

    private int clamp(int scrollX) {
        // With no items the upper bound is −slotWidth and Math.max yields 0.
        return Math.max(0, Math.min(scrollX, (getCount() - 1) * slotWidth));
    }

    private int nearestPosition(int scrollX) {
        // Example: slotWidth 332 and scrollX 500 give 1.51, which rounds to position 2.
        return Math.round((float) clamp(scrollX) / slotWidth);
    }

    private void snapTo(final int position) {
        snapAnimator = ValueAnimator.ofInt(getScrollX(), position * slotWidth);
        snapAnimator.setDuration(250);
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        snapAnimator.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also runs after a cancel, so this flag keeps a cancelled snap from
            // settling on a slot it never reached.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    settle(position);
                }
            }
        });
        snapAnimator.start();
    }

    private void settle(int position) {
        selectedPosition = position;
        if (scrollPositionListener != null && position != reportedPosition) {
            reportedPosition = position;
            scrollPositionListener.onScrolledToPosition(position);
        }
    }
}
