/*
 * Pages a flat list of Workout objects. On phones each page holds itemOnScreen consecutive
 * entries. On tablets each page is a week, with the page count taken from the weekCount passed to
 * the constructor.
 */
package com.valnonix.newmoove.adapter.workout;

import android.content.Context;
import android.view.View;

import com.valnonix.newmoove.AppConfig;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.model.Workout;

import java.util.ArrayList;

public class WeekWorkoutAdapter extends WorkoutAdapter<Workout> {
    public WeekWorkoutAdapter(Context context, ArrayList<Workout> content, int weekCount, View.OnClickListener listener) {
        super(context, content, listener);
        // weekCount is used only by getItemCount on tablets, so it must cover every week that
        // getWeek is expected to show.
        setWeekCount(weekCount);
    }

    @Override
    protected Workout getWorkout(int itemPosition) {
        return content.size() > itemPosition ? content.get(itemPosition) : null;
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
            for (Workout workout : content) {
                // Unlike the indoor adapters, the week is compared with the page unchanged while
                // the planned day is still shifted by 1. So week 0, planned day 1 lands on page 0,
                // slot 0, and week 1 lands on page 1.
                if (workout.getWeek() == position && workout.getPlannedTrainingDay() - 1 == i) {
                    workouts[i] = workout;
                }
            }
        }

        return workouts;
    }
}
