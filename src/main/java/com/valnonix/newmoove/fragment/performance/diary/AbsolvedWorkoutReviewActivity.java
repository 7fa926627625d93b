/*
 * Hosts the review screen for one completed workout: start() puts the training progress id into
 * the intent, and onCreate passes it on as the argument of a new AbsolvedWorkoutReviewFragment.
 */
package com.valnonix.newmoove.fragment.performance.diary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valnonix.newmoove.activity.BaseActivity;
import com.newmoove.R;

public class AbsolvedWorkoutReviewActivity extends BaseActivity {

    private static final String PROGRESS_ID_KEY = "progress_id_key";

    public static void start(Activity activity, String progressId) {
        Intent intent = new Intent(activity, AbsolvedWorkoutReviewActivity.class);
        intent.putExtra(PROGRESS_ID_KEY, progressId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absolved_workout_review);

        initToolBar(true, R.string.menu_item_course);

        // This is null when the intent lacks the extra; the fragment's getString with a default
        // then yields an empty id.
        String progressId = getIntent().getStringExtra(PROGRESS_ID_KEY);

        // Added only on first creation; after recreation, the restored fragment already holds its
        // progress id argument.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, AbsolvedWorkoutReviewFragment.newInstance(progressId))
                    .commit();
        }

        setRightButtonClickListener();
    }
}
