/*
 * Draws a line chart of up to eight training entries, each holding three integer values drawn as
 * blue, red and green series of dots joined by lines, over a grid of eight horizontal and eight
 * vertical guide lines. setContent keeps the newest eight entries, derives the vertical scale
 * maximum and requests a redraw. onSizeChanged records the size that every drawing step lays out
 * against. onDraw paints only once content is set, in this order: background, horizontal guides
 * with value labels, vertical guides with date labels, then the blue, red and green series, so
 * green lies on top.
 */
package com.valnonix.newmoove.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valnonix.newmoove.model.ChallengeGraphValue;
import com.newmoove.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChallengeGraphView extends View {

    /**
     * Margin left around the plot on every side.
     */
    private static final float padding = 30f;
    /**
     * Room reserved left of the plot for value labels and below it for date labels; it is also the
     * half-width and half-height of each label box.
     */
    private static final float TEXT_OFFSET = 50f;
    /**
     * Sets both the number of guide lines per axis and the number of entries kept, so each entry
     * sits on its own vertical guide; it is also the smallest allowed scale maximum.
     */
    private final static int MAX_LINES_COUNT = 8;
    /**
     * Entries in left-to-right drawing order; null until setContent, and onDraw paints nothing
     * while it is null.
     */
    private ArrayList<ChallengeGraphValue> content;

    // upper bound of the vertical scale
    private int maxValue = 12;

    private Paint textPaint;
    private Paint linesPaint;

    private Paint bluePaint;
    private Paint bluePathPaint;

    private Paint redPaint;
    private Paint redPathPaint;

    private Paint greenPaint;
    private Paint greenPathPaint;

    /**
     * Both stay zero until onSizeChanged runs, and all layout maths divides the view by them.
     */
    private int viewHeight;
    private int viewWidth;

    public ChallengeGraphView(Context context) {
        super(context);
        init();
    }

    public ChallengeGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Expects a non-null list. A longer list is copied down to its last eight entries, e.g. 11
     * entries keep indices 3 to 10; a shorter list is stored as the same reference.
     */
    public void setContent(ArrayList<ChallengeGraphValue> content) {
        // sublist to last MAX_LINES_COUNT lines
        this.content = (content.size() > MAX_LINES_COUNT) ? new ArrayList<>(content.subList(content.size() - MAX_LINES_COUNT, content.size())) : content;
        // Recomputed before invalidate so that labels and point heights on the next draw share the
        // new scale.
        maxValue = getMaxValue();
        invalidate();
    }

    private void init() {
        int redColor = getContext().getResources().getColor(R.color.challenge_red);
        int greenColor = getContext().getResources().getColor(R.color.challenge_green);
        int blueColor = getContext().getResources().getColor(R.color.challenge_blue);

        textPaint = new Paint();
        textPaint.setTextSize(20f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xff000000);

        // Translucent black guide lines, with width 1 overriding the 2 set by getPaint.
        linesPaint = getPaint(Paint.Style.STROKE, Color.parseColor("#55000000"));
        linesPaint.setStrokeWidth(1);

        bluePaint = getPaint(Paint.Style.FILL, blueColor);
        bluePathPaint = getPaint(Paint.Style.STROKE, blueColor);

        redPaint = getPaint(Paint.Style.FILL, redColor);
        redPathPaint = getPaint(Paint.Style.STROKE, redColor);

        greenPaint = getPaint(Paint.Style.FILL, greenColor);
        greenPathPaint = getPaint(Paint.Style.STROKE, greenColor);
    }

    /**
     * Starts from MAX_LINES_COUNT so the scale never drops below 8: if all values are at most 5 it
     * returns 8, and a single value of 20 gives 20. An empty list also gives 8.
     */
    private int getMaxValue() {
        int value = MAX_LINES_COUNT;// min guide value
        // compare max from all points
        for (ChallengeGraphValue graphValue : content) {
            value = Math.max(graphValue.getWertEins(), value);
            value = Math.max(graphValue.getWertZwei(), value);
            value = Math.max(graphValue.getWertDrei(), value);
        }
        return value;
    }

    /**
     * Anti-aliased paint with stroke width 2; FILL paints draw the dots and STROKE paints draw the
     * connecting paths.
     */
    private Paint getPaint(Paint.Style style, int color) {
        Paint result = new Paint();
        result.setStyle(style);
        result.setAntiAlias(true);
        result.setColor(color);
        result.setStrokeWidth(2);
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (content != null) {
            super.onDraw(canvas);
            canvas.drawColor(Color.parseColor("#88E5EBDD"));
            drawHorizontalLine(canvas);
            drawVerticalLine(canvas);
            drawPointsBlue(canvas);
            drawPointsRed(canvas);
            drawPointsGreen(canvas);
        }
    }

    private void drawHorizontalLine(Canvas canvas) {
        // Eight lines leave seven gaps spanning from padding down to viewHeight - TEXT_OFFSET -
        // padding, which is the same range the points map onto; e.g. viewHeight 410 gives (410 -
        // 50 - 60) / 7 ≈ 42.9.
        float horizontalOffset = (viewHeight - TEXT_OFFSET - padding * 2) / (MAX_LINES_COUNT - 1);
        for (int i = 0; i < MAX_LINES_COUNT; i++) {
            float y = padding + i * horizontalOffset;
            float startX = padding + TEXT_OFFSET;
            canvas.drawLine(startX, y, viewWidth - padding, y, linesPaint);
            // The label box fills the left label column and is centred on the line; the top line
            // shows maxValue and the bottom line shows 0.
            drawRectText(getHorizontalGuide(i), canvas, new RectF(padding, y - TEXT_OFFSET, startX, y + TEXT_OFFSET));
        }
    }

    private void drawVerticalLine(Canvas canvas) {
        // Same spacing formula the point methods use for x, so entry i lands exactly on vertical
        // guide i.
        float verticalOffset = (viewWidth - TEXT_OFFSET - padding * 2) / (MAX_LINES_COUNT - 1);
        for (int i = 0; i < MAX_LINES_COUNT; i++) {
            float x = padding + TEXT_OFFSET + verticalOffset * i;
            canvas.drawLine(x, padding, x, viewHeight - padding - TEXT_OFFSET, linesPaint);
            // Box is 100 wide under each line and reaches down to the view's bottom edge; columns
            // beyond the entry count get an empty label.
            drawRectText(getVerticalGuide(i), canvas, new RectF(x - TEXT_OFFSET, viewHeight - TEXT_OFFSET - padding, x + TEXT_OFFSET, viewHeight));
        }
    }

    /**
     * startY is the plot height. A value maps to y = padding + startY - value * startY / maxValue;
     * e.g. viewHeight 410 gives startY 300, and value 4 with maxValue 8 gives 30 + 300 - 150 =
     * 180, halfway up. A value of 0 sits on the bottom guide and maxValue on the top one. The path
     * moves to the first point and draws lines to each later one.
     */
    private void drawPointsBlue(Canvas canvas) {
        float startY = viewHeight - TEXT_OFFSET - padding * 2;
        float verticalOffset = (viewWidth - TEXT_OFFSET - padding * 2) / (MAX_LINES_COUNT - 1);

        Path path = new Path();
        for (int i = 0; i < content.size(); i++) {
            ChallengeGraphValue value = content.get(i);
            int textValue = value.getWertEins();

            float x = padding + TEXT_OFFSET + i * verticalOffset;
            float y = textValue * startY / maxValue;
            y = padding + startY - y;
            // The replacement expression simplifies to padding, pinning any point above the plot
            // onto the top guide line.
            if (y < padding) {
                y = viewHeight - startY - TEXT_OFFSET - padding;
            }
            canvas.drawCircle(x, y, 10, bluePaint);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, bluePathPaint);
    }

    /**
     * Same mapping as the blue series, applied to the second value.
     */
    private void drawPointsRed(Canvas canvas) {
        float startY = viewHeight - TEXT_OFFSET - padding * 2;
        float verticalOffset = (viewWidth - TEXT_OFFSET - padding * 2) / (MAX_LINES_COUNT - 1);

        Path path = new Path();
        for (int i = 0; i < content.size(); i++) {
            ChallengeGraphValue value = content.get(i);
            int textValue = value.getWertZwei();

            float x = padding + TEXT_OFFSET + i * verticalOffset;
            float y = textValue * startY / maxValue;
            y = padding + startY - y;
            if (y < padding) {
                y = viewHeight - startY - TEXT_OFFSET - padding;
            }
            canvas.drawCircle(x, y, 10, redPaint);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, redPathPaint);
    }

    /**
     * Same mapping as the blue series, applied to the third value; drawn last, so it covers the
     * others where they meet.
     */
    private void drawPointsGreen(Canvas canvas) {
        float startY = viewHeight - TEXT_OFFSET - padding * 2;
        float verticalOffset = (viewWidth - TEXT_OFFSET - padding * 2) / (MAX_LINES_COUNT - 1);

        Path path = new Path();
        for (int i = 0; i < content.size(); i++) {
            ChallengeGraphValue value = content.get(i);
            int textValue = value.getWertDrei();

            float x = padding + TEXT_OFFSET + i * verticalOffset;
            float y = textValue * startY / maxValue;
            y = padding + startY - y;
            if (y < padding) {
                y = viewHeight - startY - TEXT_OFFSET - padding;
            }
            canvas.drawCircle(x, y, 10, greenPaint);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, greenPathPaint);
    }

    /**
     * breakText counts how many characters fit in the box width, and start centres that run within
     * the text; e.g. a 10-character label with 6 that fit draws characters 2 to 8. The paint's
     * centre alignment places it at the box's centre x, and the centre y is used as the baseline.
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

    private String getHorizontalGuide(int i) {
        // Label step is maxValue / 7, printed with no decimals: maxValue 14 gives 14, 12, ... 0,
        // while 8 gives 8, 7, 6, 5 and so on from 6.857, 5.714 and so on.
        float x = maxValue / (float) (MAX_LINES_COUNT - 1);
        return String.format("%.0f", maxValue - i * x);
    }

    private String getVerticalGuide(int i) {
        String dateString = "";
        if (content.size() > i) {
            // Reads the entry's training date in the "dd.MM.yyyy HH:mm" pattern and rewrites it as
            // day and unpadded month for the short axis label.
            SimpleDateFormat sourceFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            try {
                Date parsed = sourceFormat.parse(content.get(i).getTrainingDate());
                SimpleDateFormat outFormat = new SimpleDateFormat("dd.M.");
                dateString = outFormat.format(parsed);
            } catch (ParseException e) {
                // On a parse failure the label stays empty and drawing goes on.
                e.printStackTrace();
            }
        }
        return dateString;
    }


}
