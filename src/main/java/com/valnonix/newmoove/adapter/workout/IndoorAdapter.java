/*
 * Feeds WorkoutAdapter with the first workout of each IndoorTrainingDay. On phones the base class
 * cuts the day list into pages of itemOnScreen entries by index, calling getWorkout for each slot.
 * On tablets each page is one week, and getWeek places every day's first workout in the slot given
 * by its planned training day.
 */
package com.valnonix.newmoove.adapter.workout;

import android.content.Context;
import android.view.View;

import com.valnonix.newmoove.AppConfig;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.model.IndoorTrainingDay;
import com.valnonix.newmoove.model.Workout;

import java.util.ArrayList;

public class IndoorAdapter extends WorkoutAdapter<IndoorTrainingDay> {
    public IndoorAdapter(Context context, ArrayList<IndoorTrainingDay> content, View.OnClickListener listener) {
        super(context, content, listener);
    }

    @Override
    protected Workout getWorkout(int itemPosition) {
        // Indices past the end give null, so the last phone page can have empty slots. For
        // example, 7 days at 3 per page give page 2 the indices 6, 7 and 8, which is one workout
        // and two nulls.
        return content.size() > itemPosition ? content.get(itemPosition).getFirstWorkout() : null;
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
                // Weeks and planned days count from 1 while pages and slots count from 0, hence
                // the two -1s: week 2, planned day 3 lands on page 1, slot 2. If two days map to
                // the same slot, the later one in content wins.
                if (workoutDay.getWeek() - 1 == position && workoutDay.getFirstWorkout() != null && workoutDay.getFirstWorkout().getPlannedTrainingDay() - 1 == i) {
                    workouts[i] = workoutDay.getFirstWorkout();
                }
            }
        }

        return workouts;
    }
}
