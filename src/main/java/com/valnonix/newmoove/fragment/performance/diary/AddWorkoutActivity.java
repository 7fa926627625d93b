/*
 * Hosts the form for logging an own workout: start() launches it for a result under the
 * add-workout request code, and onCreate adds AddWorkoutFragment on first creation only.
 */
package com.valnonix.newmoove.fragment.performance.diary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.activity.BaseActivity;
import com.newmoove.R;

public class AddWorkoutActivity extends BaseActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AddWorkoutActivity.class);
        // It is launched for a result because the fragment sets RESULT_OK when a save on a phone
        // succeeds, and the caller can react to that.
        activity.startActivityForResult(intent, Constants.RequestCode.ADD_WORKOUT_ACTIVITY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_workout);

        initToolBar(true, R.string.menu_item_exercise_performance);

        setRightButtonClickListener();

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, AddWorkoutFragment.newInstance())
                    .commit();
        }
    }
}
