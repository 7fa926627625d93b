/*
 * Collects an own workout: a typed title, plus a duration, calorie count and category picked
 * through dialogs. Every edit is written straight into the workout field, and updateValues redraws
 * all four views from it. Saving checks DataManager.isExpired and that the title is set, then
 * sends the workout. After success, a phone closes the screen with RESULT_OK, while a tablet
 * clears the form and asks its listener to reload.
 */
package com.valnonix.newmoove.fragment.performance.diary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valnonix.newmoove.AppConfig;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.api.request.AddOwnWorkoutRequest;
import com.valnonix.newmoove.dialog.WorkoutCaloriesPickerDialog;
import com.valnonix.newmoove.dialog.WorkoutCategoryPickerDialog;
import com.valnonix.newmoove.dialog.WorkoutDurationPickerDialog;
import com.valnonix.newmoove.fragment.BaseFragment;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.model.Workout;
import com.valnonix.newmoove.widget.alerts.SweetAlertDialog;
import com.newmoove.R;

public class AddWorkoutFragment extends BaseFragment implements View.OnClickListener, WorkoutDurationPickerDialog.WorkoutDurationDialogListener, WorkoutCaloriesPickerDialog.WorkoutCaloriesDialogListener, WorkoutCategoryPickerDialog.WorkoutCategoryDialogListener {

    /**
     * The workout being edited; reset() replaces it after a save on a tablet, so any reference to
     * the old instance goes stale.
     */
    private Workout workout = new Workout();
    private EditText titleEditText;
    private TextView timeTextView, categoryTextView, calorieTextView;
    private Button saveButton;
    private AbsolvedWorkoutListener listener;

    public static AddWorkoutFragment newInstance() {
        return new AddWorkoutFragment();
    }

    public void setListener(AbsolvedWorkoutListener listener) {
        this.listener = listener;
    }

    /**
     * Defaults: duration 30, calories 0, category index 0 with its id. reset() repeats them, so
     * change both together.
     */
    public AddWorkoutFragment() {
        // workout already holds a new Workout from its field initializer when this runs.
        workout.setTitle("");
        workout.setDuration(30);
        workout.setCalories(0);
        workout.setCategoryIndex(0);
        // Reads the first category when the fragment is constructed, so the category list must
        // already hold at least one entry by then.
        workout.setCategoryId(DataManager.getCategories().get(0).categoryId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_workout, container, false);
        initGUI(view);
        setListeners();
        updateValues();
        return view;
    }

    private void initGUI(View view) {
        titleEditText = (EditText) view.findViewById(R.id.add_workout_title_edit_text);
        timeTextView = (TextView) view.findViewById(R.id.add_workout_time_view);
        categoryTextView = (TextView) view.findViewById(R.id.add_workout_category_view);
        calorieTextView = (TextView) view.findViewById(R.id.add_workout_calorie_view);
        saveButton = (Button) view.findViewById(R.id.add_workout_save_button);
        if (AppConfig.isTablet(getActivity())) {
            view.findViewById(R.id.add_workout_header_title).setVisibility(View.GONE);
            view.findViewById(R.id.add_workout_bg_view).setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void setListeners() {
        timeTextView.setOnClickListener(this);
        categoryTextView.setOnClickListener(this);
        calorieTextView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Keeps the workout title equal to the field text on every change; updateValues also sets
        // this text, which fires the watcher with the same value.
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                workout.setTitle(editable.toString());
            }
        });
    }

    private void sendRequest() {
        if (DataManager.isExpired()) {
            SweetAlertDialog.showPrettyDialog(getActivity(), getString(R.string.user_profile_not_use));
        } else if (TextUtils.isEmpty(workout.getTitle())) {
            SweetAlertDialog.showPrettyDialog(getActivity(), "Training", "Bitte gib an, was du trainiert hast.");
        } else {
            // The request takes the current workout; a later reset() swaps in a new object instead
            // of changing this one.
            AddOwnWorkoutRequest request = new AddOwnWorkoutRequest(workout);
            AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse result) {
                    // A phone hands success back to the activity that launched this one for a
                    // result. A tablet resets and reloads only when a listener is set; otherwise
                    // the form keeps its values.
                    if (!AppConfig.isTablet(getActivity())) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else if (listener != null) {
                        reset();
                        listener.reload();
                    }
                }

                @Override
                public void onFailure(RequestError error) {
                    showError(R.string.request_failed);
                }
            });
        }
    }

    private void reset() {
        // A fresh Workout replaces the one just sent, with the defaults the constructor sets.
        workout = new Workout();
        workout.setTitle("");
        workout.setDuration(30);
        workout.setCalories(0);
        workout.setCategoryIndex(0);
        workout.setCategoryId(DataManager.getCategories().get(0).categoryId);
        updateValues();
    }

    private void showDurationDialog() {
        // Each picker is given the current value and calls back into this fragment, which stores
        // the pick and redraws.
        WorkoutDurationPickerDialog dialog = WorkoutDurationPickerDialog.newInstance(workout.getDuration());
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), "duration_dialog");
    }

    private void showCaloriesDialog() {
        WorkoutCaloriesPickerDialog dialog = WorkoutCaloriesPickerDialog.newInstance(workout.getCalories());
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), "duration_dialog");
    }

    private void showCategoryDialog() {
        WorkoutCategoryPickerDialog dialog = WorkoutCategoryPickerDialog.newInstance(workout.getCategoryIndex());
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), "duration_dialog");
    }

    private void updateValues() {
        titleEditText.setText(workout.getTitle());
        timeTextView.setText(workout.getDuration() + "");
        calorieTextView.setText(workout.getCalories() + "");
        // The category text comes from the stored index, so categoryIndex must stay within the
        // category list.
        categoryTextView.setText(DataManager.getCategories().get(workout.getCategoryIndex()).title);
    }

    @Override
    public void onClick(View view) {
        // Clicks with any other id do nothing.
        switch (view.getId()) {
            case R.id.add_workout_time_view:
                showDurationDialog();
                break;
            case R.id.add_workout_category_view:
                showCategoryDialog();
                break;
            case R.id.add_workout_calorie_view:
                showCaloriesDialog();
                break;
            case R.id.add_workout_save_button:
                sendRequest();
                break;
        }
    }

    @Override
    public void onDurationSelected(int duration) {
        workout.setDuration(duration);
        updateValues();
    }

    @Override
    public void onCaloriesSelected(int calories) {
        workout.setCalories(calories);
        updateValues();
    }

    @Override
    public void onCategorySelected(int categoryIndex) {
        workout.setCategoryIndex(categoryIndex);
        // Both values are kept: the index drives the picker and the label, and the id is read from
        // the category entry at that same index.
        workout.setCategoryId(DataManager.getCategories().get(categoryIndex).categoryId);
        updateValues();
    }
}
