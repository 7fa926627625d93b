/*
 * Base horizontal RecyclerView adapter in which every item is a full-width TrainingGroupView page
 * showing an array of workouts. Page size itemOnScreen is 7 on tablets and 3 otherwise. Subclasses
 * fill pages either by flat index through getWorkout or by week through an overridden getWorkouts.
 * getItemCount counts weekCount pages on tablets and the rounded-up content size divided by
 * itemOnScreen otherwise. Optional left and right arrow views are shown or hidden by updateArrows
 * for the page position the caller passes in.
 */
package com.valnonix.newmoove.adapter.workout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnonix.newmoove.AppConfig;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.fragment.trainings.TrainingGroupView;
import com.valnonix.newmoove.model.Workout;
import com.newmoove.R;

import java.util.ArrayList;

public abstract class WorkoutAdapter<T> extends RecyclerView.Adapter<WorkoutAdapter.WorkoutHolder> {
    protected ArrayList<T> content;
    private LayoutInflater layoutInflater;
    /**
     * The initializer value is replaced in the constructor by 7 or 3, depending on the device.
     */
    protected int itemOnScreen = 3;
    /**
     * Read only on tablets, where it is the page count; subclasses or callers set it through
     * setWeekCount.
     */
    protected int weekCount = 1;
    protected View arrowLeft, arrowRight;
    protected View.OnClickListener listener;

    public WorkoutAdapter(Context context, ArrayList<T> content, View.OnClickListener listener) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.content = content;
        this.listener = listener;
        itemOnScreen = AppConfig.isTablet(context) ? 7 : 3;
    }

    public void setWeekCount(int weekCount) {
        this.weekCount = weekCount;
    }

    public void setArrowLeft(View arrowLeft) {
        this.arrowLeft = arrowLeft;
    }

    public void setArrowRight(View arrowRight) {
        this.arrowRight = arrowRight;
    }

    /**
     * Does nothing until both arrows have been set. With fewer than two pages, both arrows are
     * hidden.
     */
    public void updateArrows(int position) {
        if (arrowLeft == null || arrowRight == null) return;
        if (getItemCount() < 2) {
            arrowLeft.setVisibility(View.INVISIBLE);
            arrowRight.setVisibility(View.INVISIBLE);
            return;
        }

        // NO_POSITION is treated as the first page. With two pages, position 1 is the last page,
        // so only the left arrow shows.
        if (position == 0 || position == RecyclerView.NO_POSITION) {
            arrowLeft.setVisibility(View.INVISIBLE);
            arrowRight.setVisibility(View.VISIBLE);
        } else if (position == getItemCount() - 1) {
            arrowLeft.setVisibility(View.VISIBLE);
            arrowRight.setVisibility(View.INVISIBLE);
        } else {
            arrowLeft.setVisibility(View.VISIBLE);
            arrowRight.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public WorkoutHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.view_training_group, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Each item takes the RecyclerView's width at inflation time so that one item fills one
        // screen-wide page.
        lp.width = parent.getWidth();
        view.setLayoutParams(lp);
        WorkoutHolder holder = new WorkoutHolder(view);
        // Every item view shares the one listener, which receives the clicked item view rather
        // than a position.
        holder.itemView.setOnClickListener(listener);
        return holder;
    }

    protected Workout[] getWorkouts(int position) {
        // Page p starts at index p × itemOnScreen, so page 2 on a phone asks getWorkout for 6, 7
        // and 8.
        int itemPosition = position * itemOnScreen;
        Workout[] workouts = new Workout[itemOnScreen];
        for (int i = 0; i < itemOnScreen; i++) {
            workouts[i] = getWorkout(itemPosition + i);
        }
        return workouts;
    }

    protected abstract Workout getWorkout(int itemPosition);

    @Override
    public void onBindViewHolder(WorkoutHolder holder, int position) {
        TrainingGroupView trainingGroupItemView = (TrainingGroupView) holder.itemView;
        trainingGroupItemView.setWorkout(getWorkouts(position));
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // The tablet check here uses the application instance, not the context given to the
        // constructor.
        if (AppConfig.isTablet(AppController.getInstance())) {
            size = weekCount;
        } else if (content != null && content.size() > 0) {
            // This is ceiling division: 7 entries at 3 per page give 2 plus 1 for the remainder,
            // so 3 pages. Null or empty content gives 0.
            size = content.size() / itemOnScreen;
            if (content.size() % itemOnScreen > 0) size += 1;
        }
        return size;
    }

    public static class WorkoutHolder extends RecyclerView.ViewHolder {
        public WorkoutHolder(View itemView) {
            super(itemView);
        }
    }
}
