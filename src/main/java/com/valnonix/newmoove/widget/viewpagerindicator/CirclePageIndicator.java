/*
 * Tracks the bound ViewPager's current page through its page-change callbacks and draws one white
 * dot per adapter page, filled for the current page and outlined for the others, forwarding each
 * callback to the listener set with setOnPageChangeListener. Dots have a 4dp radius and sit 4
 * radii apart centre to centre, the row centred within the padding. The count is read from the
 * adapter on every measure and draw, so notifyDataSetChanged only has to relayout and redraw.
 */
package com.valnonix.newmoove.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of the bound ViewPager; the current page's dot is filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = 4 * getResources().getDisplayMetrics().density;
        fillPaint.setColor(Color.WHITE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The outline is a third of the radius thick: an 8 px radius at density 2 gives about 2.67
        // px.
        strokePaint.setStrokeWidth(radius / 3);
    }

    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Diameters plus one diameter of gap between neighbouring dots, plus 1 for the truncation;
        // example: 3 dots of radius 8 without padding give 48 + 32 + 1 = 81.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius * 2) + 1;
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = 4 * radius;
        // Centre of the first dot: the outer centres are (count − 1) × step apart, centred in the
        // padded width; with width 81, no padding, 3 dots and step 32, left = (81 − 64) / 2 = 8.5.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * step) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * step;
            canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        // Starts from the pager's current page so the right dot is filled before any page change.
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Needs setViewPager first; the dot is updated here too, not only through onPageSelected.
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
