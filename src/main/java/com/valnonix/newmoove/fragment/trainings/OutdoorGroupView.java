/*
 * Layout group of three network image views that show the images of one outdoor workout set,
 * loaded through the app's shared image loader.
 */
package com.valnonix.newmoove.fragment.trainings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.model.Workout;
import com.newmoove.R;

import java.util.ArrayList;

public class OutdoorGroupView extends LinearLayout {

    private static final int[] itemResIds = new int[]{
            R.id.outdoor_first_view,
            R.id.outdoor_second_view,
            R.id.outdoor_third_view
    };

    private NetworkImageView[] views;

    /**
     * Set to 3 in init from each constructor, before onFinishInflate uses it to size the view
     * array.
     */
    private int itemsCount;

    public OutdoorGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OutdoorGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        views = new NetworkImageView[itemsCount];
        // Slot i is bound to itemResIds[i], so itemsCount must not exceed that array's length.
        for (int i = 0; i < itemsCount; i++) {
            views[i] = (NetworkImageView) findViewById(itemResIds[i]);
        }
    }

    private void init() {
        itemsCount = 3;
    }

    /**
     * Expects at least three workouts; the first three supply the images in slot order. Each image
     * path is appended to the newmoove.portal system property, or to a fixed portal address when
     * that property is unset.
     */
    public void setWorkout(ArrayList<Workout> workouts) {
        int i=0;

        for (NetworkImageView view : views) {
            view.setImageUrl(System.getProperty("newmoove.portal", "https://www.newmoove.com") + workouts.get(i++).getImageUrl(),AppController.getImageLoader());
        }
    }
}
