/*
 * Supplies the covers of a cover flow, one per CourseCategory in the list. setData replaces the
 * whole list and notifies observers so the widget redraws. getView builds a cover in code only
 * when no recycled view is given; otherwise it just refills the image and title.
 */
package com.valnonix.newmoove.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnonix.newmoove.model.CourseCategory;

import java.util.ArrayList;

/**
 * Covers for the category cover flow: the category image with its title below.
 */
public class CoverFlowAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty rather than null so getCount works before setData. setData must also get a
     * non-null list, since getCount calls size() on it.
     */
    private ArrayList<CourseCategory> data = new ArrayList<>();

    public CoverFlowAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<CourseCategory> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CourseCategory getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and are not stable across
        // setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cover = (LinearLayout) convertView;
        if (cover == null) {
            // Image and title share one width of 120 dp converted to pixels; at density 2.0 that
            // is 240 px.
            int size = (int) (120 * context.getResources().getDisplayMetrics().density);
            cover = new LinearLayout(context);
            cover.setOrientation(LinearLayout.VERTICAL);
            cover.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cover.addView(image, new LinearLayout.LayoutParams(size, size));
            TextView title = new TextView(context);
            title.setTextColor(Color.WHITE);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            // ARGB black with alpha 0x99 (153 of 255), so the title sits on a dimmed, partly
            // see-through strip.
            title.setBackgroundColor(0x99000000);
            cover.addView(title, new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A recycled cover keeps the structure built above, with child 0 the ImageView and child 1
        // the TextView, so only their content is reset.
        CourseCategory category = getItem(position);
        ((ImageView) cover.getChildAt(0)).setImageResource(category.imageResId);
        ((TextView) cover.getChildAt(1)).setText(category.title);
        return cover;
    }
}
