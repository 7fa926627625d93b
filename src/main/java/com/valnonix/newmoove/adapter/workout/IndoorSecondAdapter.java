/*
 * Same paging as IndoorAdapter, but each IndoorTrainingDay contributes its second workout instead
 * of its first. getWeek is private in the parent, so this class keeps its own copy reading
 * getSecondWorkout. On phones, super.getWorkouts passes through the parent's tablet check down to
 * WorkoutAdapter, which then calls this class's getWorkout.
 */
package com.valnonix.newmoove.adapter.workout;

import android.content.Context;
import android.view.View;

import com.valnonix.newmoove.AppConfig;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.model.IndoorTrainingDay;
import com.valnonix.newmoove.model.Workout;

import java.util.ArrayList;

public class IndoorSecondAdapter extends IndoorAdapter {
    public IndoorSecondAdapter(Context context, ArrayList<IndoorTrainingDay> content, View.OnClickListener listener) {
        super(context, content, listener);
    }

    @Override
    protected Workout getWorkout(int itemPosition) {
        // Past the end of content this returns null, so trailing phone slots stay empty just as in
        // the parent.
        return content.size() > itemPosition ? content.get(itemPosition).getSecondWorkout() : null;
    }

    @Override
    protected Workout[] getWorkouts(int position) {
        return AppConfig.isTablet(AppController.getInstance()) ? getWeek(position) : super.getWorkouts(position);
    }

    ///only for tablet
    private Workout[] getWeek(int position) {
        Workout[] workouts = new Workout[itemOnScreen];

        for (int i = 0; i < itemOnScreen; i++) {
            workouts[i] = null;
            for (IndoorTrainingDay workoutDay : content) {
                // Page and slot are 0-based and week and planned day 1-based, so week 1, planned
                // day 1 fills page 0, slot 0. Days without a second workout leave their slot null,
                // and a later match for the same slot overwrites an earlier one.
                if (workoutDay.getWeek() - 1 == position && workoutDay.getSecondWorkout() != null && workoutDay.getSecondWorkout().getPlannedTrainingDay() - 1 == i) {
                    workouts[i] = workoutDay.getSecondWorkout();
                }
            }
        }

        return workouts;
    }
}
