/*
 * Row of workout slots that shows seven TrainingViews on tablets and three elsewhere, taking them
 * from the layout by fixed ids. Slot count is fixed in the constructor, the slots are looked up
 * after inflation, and click listeners and workouts are then pushed to every slot.
 */
package com.valnonix.newmoove.fragment.trainings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valnonix.newmoove.AppConfig;
import com.valnonix.newmoove.model.Workout;
import com.newmoove.R;

public class TrainingGroupView extends LinearLayout {

    private static final int[] itemResIds = new int[]{
            R.id.training_first_view,
            R.id.training_second_view,
            R.id.training_third_view,
            R.id.training_4_view,
            R.id.training_5_view,
            R.id.training_6_view,
            R.id.training_7_view

    };

    private TrainingView[] views;

    private int itemsCount;

    public TrainingGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TrainingGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        views = new TrainingView[itemsCount];
        for (int i = 0; i < itemsCount; i++) {
            views[i] = (TrainingView) findViewById(itemResIds[i]);
        }
    }

    private void init() {
        // Runs from each constructor, so the count is known before onFinishInflate builds the
        // array.
        itemsCount = AppConfig.isTablet(getContext()) ? 7 : 3;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);

        for (TrainingView view : views) {
            view.setOnClickListener(l);
        }
    }

    /**
     * models must hold at least as many entries as there are slots; null entries are passed on and
     * render as empty slots.
     */
    public void setWorkout(Workout... models) {
        int i = 0;

        for (TrainingView view : views) {
            view.setWorkout(models[i++]);
        }
    }

}
