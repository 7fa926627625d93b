/*
 * Handles taps on a workout item's time and date views. The tapped view's tag must hold the
 * Workout. A tap opens a time picker or a day picker. The choice is written into that Workout, and
 * an UpdateTrainingRequest is sent: success calls listener.nextRequest and failure re-enables
 * interaction. updatedWorkout is shared state set on each accepted tap and read later by the
 * dialog callbacks, so the latest tap decides which workout an answer changes.
 */
package com.valnonix.newmoove.manager;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.api.request.UpdateTrainingRequest;
import com.valnonix.newmoove.dialog.DayPickerDialog;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.model.Workout;
import com.valnonix.newmoove.widget.alerts.SweetAlertDialog;
import com.newmoove.R;

/**
 * Helper class that provides update interaction to the workouts
 */

public class WorkoutUpdateManager implements View.OnClickListener, DayPickerDialog.DayDialogListener {

    private WorkoutUpdateInterface listener;
    private Workout updatedWorkout;
    /**
     * Starting at -1 lets the very first tap pass the 250 ms check.
     */
    private long lastTouchTime = -1;
    private TimePickerDialog timePickerDialog;

    public WorkoutUpdateManager(WorkoutUpdateInterface activity) {
        this.listener = activity;
    }

    @Override
    public void onClick(View view) {
        long currentTouchTime = System.currentTimeMillis();

        // ignore clicks that come within 250 ms of the previous one
        if (currentTouchTime - lastTouchTime > 250) {
            updatedWorkout = (Workout) view.getTag();
            // Any view other than these two ids, or one without a Workout tag, does nothing.
            if (updatedWorkout != null && view.getId() == R.id.item_indoor_time_view) {
                showTimePicker();
            } else if (updatedWorkout != null && view.getId() == R.id.item_indoor_date_view) {
                showDayPicker();
            }
        }

        // Updated even for ignored taps. Example: taps at 0, 200 and 400 ms open one dialog,
        // because each later tap is only 200 ms after the one before.
        lastTouchTime = currentTouchTime;
    }

    private void showDayPicker() {
        if (listener.getParentActivity() != null) {
            int day = updatedWorkout.getPlannedTrainingDay();
            // The stored day is 1-based and the dialog position 0-based: day 3 opens at position
            // 2, and onDaySelected adds the 1 back.
            DayPickerDialog dialog = DayPickerDialog.newInstance(day - 1);
            dialog.setListener(this);
            dialog.show(listener.getParentActivity().getSupportFragmentManager(), "day_dialog");
        }
    }

    private void showTimePicker() {
        if (listener.getParentActivity() != null) {
            String plannedTime = updatedWorkout.getPlannedTrainingTime();
            int hours = 0;
            int minutes = 0;
            // Expects "hours:minutes". A null, malformed or one-part value throws, is printed, and
            // the picker opens with whatever was parsed, at worst 0:00.
            try {
                hours = Integer.valueOf(plannedTime.split(":")[0]);
                minutes = Integer.valueOf(plannedTime.split(":")[1]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            timePickerDialog = new TimePickerDialog(listener.getParentActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Stored without zero padding: 9 and 5 become "9:5", which the split above
                    // parses back to 9 and 5.
                    updatedWorkout.setPlannedTrainingTime(hourOfDay + ":" + minute);
                    updateTraining();
                }
            }, hours, minutes, false);
            timePickerDialog.show();
        }
    }

    /**
     * Interaction is locked here and turned back on only on failure. On success control passes to
     * listener.nextRequest.
     */
    private void updateTraining() {
        // Send request for update to server for selected workout
        listener.enableInteraction(false);
        UpdateTrainingRequest request = new UpdateTrainingRequest(updatedWorkout);
        AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener() {
            @Override
            public void onSuccess(BaseResponse response) {
                listener.nextRequest();
            }

            @Override
            public void onFailure(RequestError requestError) {
                listener.enableInteraction(true);
            }
        });
    }

    @Override
    public void onDaySelected(int position) {
        // Workout day is updated to the selected day
        if (updatedWorkout.getPlannedTrainingDay() == position + 1) {
            return;
        }

        // A null result means the day is allowed. Otherwise the result is a date string whose
        // first six characters go into a German message asking for another weekday. If no activity
        // is available, nothing is shown.
        String date = listener.isValidDayForTraining(position + 1, updatedWorkout.getWeek());
        if (date == null) {
            updatedWorkout.setPlannedTrainingDay(position + 1);
            updateTraining();
        } else if (listener.getParentActivity() != null) {
            String message = "Du hast am %s bereits zwei andere Trainingseinheiten. Bitte wähle einen anderen Wochentag.";
            message = String.format(message, date.substring(0, 6));
            SweetAlertDialog.showPrettyDialog(listener.getParentActivity(), message);
        }
    }
}
