/*
 * Hosts the completed-workout list: start() launches it from any activity, and onCreate sets the
 * layout, toolbar and right button, then adds AbsolvedWorkoutFragment.
 */
package com.valnonix.newmoove.fragment.performance.diary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valnonix.newmoove.activity.BaseActivity;
import com.newmoove.R;

public class AbsolvedWorkoutActivity extends BaseActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AbsolvedWorkoutActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absolved_workout);

        initToolBar(true, R.string.menu_item_exercise_performance);

        setRightButtonClickListener();

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing fragment and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, AbsolvedWorkoutFragment.newInstance())
                    .commit();
        }
    }
}
