/*
 * Draws a weekly bar chart in which each entry gets a green user bar and a grey average bar drawn
 * partly behind it, with "KW" and the week number beneath. setContent stores the list and runs
 * setup, which builds one rectangle and one gradient paint per bar from the size recorded in
 * onSizeChanged. onDraw only reads those prepared results. Bar heights scale performance against
 * MAX_PROGRESS, and MAX_COUNT slots are spread across the view width.
 */
package com.valnonix.newmoove.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.valnonix.newmoove.model.PerformanceGraph;
import com.newmoove.R;

import java.util.ArrayList;

public class GraphView extends View {

    /**
     * Also the length of the gradient and paint arrays, so setup expects at most five entries; a
     * sixth index would fall outside them.
     */
    private static final int MAX_COUNT = 5;
    /**
     * Performance at which a bar reaches the full view height.
     */
    private static final int MAX_PROGRESS = 450;
    private Paint textPaint;
    private ArrayList<RectF> contentUserRects;
    private ArrayList<RectF> contentAverageRects;
    private ArrayList<PerformanceGraph> content;
    private int viewHeight;
    private int viewWidth;
    private int itemWidth = 50;
    private int itemMarginBottom;

    /**
     * Worked out once from the starting itemWidth, giving 25; it shifts the average bar right and
     * widens each slot.
     */
    private int itemOffset = itemWidth / 2;
    /**
     * Gap between slots, computed in setup from the current width.
     */
    private int widthToItem;

    private LinearGradient[] grayGradient = new LinearGradient[MAX_COUNT];
    private Paint[] grayPaint = new Paint[MAX_COUNT];
    private LinearGradient[] greenGradient = new LinearGradient[MAX_COUNT];
    private Paint[] greenPaint = new Paint[MAX_COUNT];

    public GraphView(Context context) {
        super(context);
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(ArrayList<PerformanceGraph> content) {
        this.content = content;
        setup();
    }

    /**
     * Bar geometry uses the size last seen in onSizeChanged, which runs this again for content set
     * before the view was sized.
     */
    public void setup() {

        itemMarginBottom = getResources().getDimensionPixelOffset(R.dimen.graph_bottom_margin);
        textPaint = new Paint();
        textPaint.setTextSize(20f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xff000000);

        // Rebuilt on each setup, so a resize replaces the old rectangles instead of adding to
        // them.
        contentUserRects = new ArrayList<>(content.size());
        contentAverageRects = new ArrayList<>(content.size());

        // Integer maths: viewWidth 775 leaves 775 - 5 * (50 + 25) = 400, divided over 4 gaps gives
        // 100. Before sizing, viewWidth is 0 and the result is negative.
        widthToItem = (viewWidth - (itemWidth + itemOffset) * MAX_COUNT) / (MAX_COUNT - 1);

        int index = 0;
        RectF rect;
        for (PerformanceGraph performance : content) {
            rect = getItemFrame(performance.getUserPerformance(), index, false);
            setGreenGradient(rect, index);
            contentUserRects.add(rect);

            rect = getItemFrame(performance.getAveragePerformance(), index, true);
            setGrayGradient(rect, index);
            contentAverageRects.add(rect);
            index++;
        }


        invalidate();
    }

    /**
     * Ratio is clamped to the range 0.05 to 1: 225 gives 0.5, 0 gives a 0.05 sliver and 900 gives
     * 1. Slot x is (50 + widthToItem + 25) * index, e.g. 350 for index 2 with a gap of 100. The
     * average bar starts 25 further right, overlapping the user bar's right half, and both bars
     * are lifted by itemMarginBottom to leave room for the label.
     */
    private RectF getItemFrame(int performance, int index, boolean needOffset) {
        float widthRect = itemWidth;

        float ratioUser = Math.min(Math.max(0.05F, (float) performance / MAX_PROGRESS), 1);
        float heightRect = viewHeight * ratioUser;
        float startY = viewHeight - heightRect;
        float startX = (widthRect + widthToItem + itemOffset) * index;
        if (needOffset) {
            startX += itemOffset;
        }
        return new RectF(startX, startY - itemMarginBottom, startX + widthRect, viewHeight - itemMarginBottom);
    }

    public void setGreenGradient(RectF rect, int i) {
        // The gradient runs in view coordinates from y 0 to the bar's bottom and clamps beyond
        // that, so a short bar shows only the lower end of the colour ramp.
        greenGradient[i] = new LinearGradient(0, 0, 0, rect.bottom, Color.parseColor("#7FA620"),
                Color.parseColor("#A9C127"), Shader.TileMode.CLAMP);
        greenPaint[i] = new Paint();
        greenPaint[i].setDither(true);
        greenPaint[i].setShader(greenGradient[i]);
    }

    public void setGrayGradient(RectF rect, int i) {
        grayGradient[i] = new LinearGradient(0, 0, 0, rect.bottom, Color.parseColor("#DCDCDC"),
                Color.parseColor("#E1E1E1"), Shader.TileMode.CLAMP);
        grayPaint[i] = new Paint();
        grayPaint[i].setDither(true);
        grayPaint[i].setShader(grayGradient[i]);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        // setup reads content, so it only runs again once content exists.
        if (content != null) {
            setup();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stays null until the first setup, which keeps a draw before setContent empty.
        if (contentUserRects != null) {
            RectF userRect;
            RectF averageRect;
            for (int i = 0; i < content.size(); i++) {
                userRect = contentUserRects.get(i);
                averageRect = contentAverageRects.get(i);
                // Grey is drawn first so the green user bar covers the overlap.
                canvas.drawRect(averageRect.left, averageRect.top, averageRect.right, averageRect.bottom, grayPaint[i]);
                canvas.drawRect(userRect.left, userRect.top, userRect.right, userRect.bottom, greenPaint[i]);
                // Label box spans from the user bar's left edge to the average bar's right edge,
                // and from the bar bottoms to 10 px below the view.
                drawRectText("KW " + content.get(i).getWeek(), canvas, new RectF(userRect.left, userRect.bottom, averageRect.right, viewHeight + 10));
            }
        }
    }

    /**
     * Trims the label to the box width, keeping its middle characters, and centres it the same way
     * the line chart's labels are centred.
     */
    private void drawRectText(String text, Canvas canvas, RectF r) {
        Rect rect = new Rect();
        r.round(rect);
        int width = rect.width();
        int numOfChars = textPaint.breakText(text, true, width, null);
        int start = (text.length() - numOfChars) / 2;
        canvas.drawText(text, start, start + numOfChars, rect.exactCenterX(), rect.exactCenterY(),
                textPaint);
    }

}
