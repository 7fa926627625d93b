/*
 * Single schedule slot for one workout: icon, completed marker, short title, planned time and
 * date, and optionally duration. setWorkout switches between a filled slot and an empty one.
 * Tablets keep the empty slot visible with disabled backgrounds; phones make it invisible.
 */
package com.valnonix.newmoove.fragment.trainings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnonix.newmoove.AppConfig;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.model.Workout;
import com.newmoove.R;

import java.text.SimpleDateFormat;

public class TrainingView extends LinearLayout {

    private ImageView iconView, completeIconView;
    private TextView titleView, timeView, dateView, durationView;

    private Workout workout;

    public TrainingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrainingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.item_indoor_icon_view);
        completeIconView = (ImageView) findViewById(R.id.item_indoor_complete_icon_view);
        titleView = (TextView) findViewById(R.id.item_indoor_title_view);
        timeView = (TextView) findViewById(R.id.item_indoor_time_view);
        dateView = (TextView) findViewById(R.id.item_indoor_date_view);
        durationView = (TextView) findViewById(R.id.item_indoor_duration_view);
    }

    /**
     * The listener goes only onto the time and date fields and the superclass is not called, so
     * taps elsewhere on the slot do not reach it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        timeView.setOnClickListener(l);
        dateView.setOnClickListener(l);
    }

    public void setWorkout(Workout workout) {
        this.workout = workout;
        // A null workout means an empty slot; on phones INVISIBLE keeps its space in the row, so
        // the other slots do not shift.
        if (this.workout == null) {
            if (AppConfig.isTablet(getContext())) {
                timeView.setBackgroundResource(R.drawable.schedule_bg_time_disabled);
                iconView.setBackgroundResource(R.drawable.schedule_bg_training_disabled);
                iconView.setImageBitmap(null);
                completeIconView.setImageBitmap(null);
                titleView.setBackgroundResource(R.drawable.schedule_bg_exercise_disabled);
                timeView.setText("");
                titleView.setText("");
                dateView.setText("");
                if (durationView != null) {
                    durationView.setText("");
                }
            } else {
                setVisibility(INVISIBLE);
            }
        } else {
            setVisibility(VISIBLE);
            // The workout is attached as a tag so a shared click listener can recover which
            // workout was tapped from the clicked view.
            timeView.setTag(workout);
            dateView.setTag(workout);
            iconView.setImageResource(workout.getIconResId());
            // Clears any disabled background left from an earlier empty state, since these views
            // are reused.
            iconView.setBackgroundResource(0);

            if(workout.isCompleted()){
                completeIconView.setImageResource(R.drawable.img_training_done);
            }else{
                completeIconView.setImageBitmap(null);
            }

            titleView.setText(workout.getTrainingShortTitle());
            timeView.setBackgroundResource(R.drawable.schedule_bg_time_enabled);
            // The title background is looked up by the workout's icon resource id, so every icon
            // in use needs an entry in that map.
            titleView.setBackgroundResource(DataManager.trainingTitleIcons.get(workout.getIconResId()));
            timeView.setText(workout.getPlannedTrainingTime());

            if(workout.getPlannedTrainingDate() != null) {
                // EE gives the abbreviated weekday in the default locale, dd a two-digit day, and
                // M an unpadded month; for example, a Monday 5 March prints as "Mon 05.3." in an
                // English locale.
                SimpleDateFormat outFormat = new SimpleDateFormat("EE dd.M.");
                String dateText = outFormat.format(workout.getPlannedTrainingDate());

                dateView.setText(dateText);
            }else{
                dateView.setText("");
            }
            // The duration field exists only in some layouts, hence the null check.
            if(durationView != null) {
                durationView.setText(workout.getDuration() + " Min.");
            }
        }
    }
}
