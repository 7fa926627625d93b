/*
 * Loads the workout plan with a parameterless GET and returns its workouts ordered by planned
 * training date. parse turns each element of the "result" array into a Workout and sorts the list
 * so that dated workouts come first in ascending order and undated ones come after them. The
 * sorted list is put in a WorkoutPlanResponse, whose list is empty rather than null when no array
 * arrives.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.Workout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutPlanRequest extends BaseRequest {

    public WorkoutPlanRequest() {
        super(BaseRequest.REQUEST_TYPE_GET);
    }

    @Override
    public String getRequestPath() {
        return Constants.RequestPath.WORKOUT_PLAN;
    }

    @Override
    public void compose() throws JSONException {

    }

    @Override
    public BaseResponse parse(JSONObject source) {
        WorkoutPlanResponse response = new WorkoutPlanResponse();

        // Only a JSON array under "result" is read; a missing key or any other type leaves the
        // response with its initial empty list.
        if (source.has("result") && source.opt("result") instanceof JSONArray) {
            JSONArray workoutSource = source.optJSONArray("result");
            // Presized to the array length, since exactly one entry is added per element.
            ArrayList<Workout> workoutArray = new ArrayList<>(workoutSource.length());

            for (int i = 0; i < workoutSource.length(); i++) {
                // optJSONObject yields null for an element that is not an object, and that null is
                // handed to Workout.parseWorkout as it is.
                workoutArray.add(Workout.parseWorkout(workoutSource.optJSONObject(i)));
            }

            Collections.sort(workoutArray, new Comparator<Workout>() {
                @Override
                public int compare(Workout workout1, Workout workout2) {
                    // Worked cases: first undated and second dated gives 1 - 0 = 1, so the first
                    // moves after the second; both undated gives 0, and since Collections.sort is
                    // stable they keep their server order.
                    if (workout1.getPlannedTrainingDate() == null || workout2.getPlannedTrainingDate() == null) {
                        // Workouts without a planned date go last.
                        return (workout1.getPlannedTrainingDate() == null ? 1 : 0) - (workout2.getPlannedTrainingDate() == null ? 1 : 0);
                    }
                    // Both dated: ordered ascending by the date's own compareTo.
                    return workout1.getPlannedTrainingDate().compareTo(workout2.getPlannedTrainingDate());
                }
            });

            response.setTrainingsForWeek(workoutArray);
        }

        return response;
    }

    public class WorkoutPlanResponse extends BaseResponse {
        /**
         * Starts as an empty list, so getTrainingsForWeek returns an empty list instead of null
         * when parse found no array.
         */
        private ArrayList<Workout> trainingsForWeek = new ArrayList<>(0);

        public void setTrainingsForWeek(ArrayList<Workout> trainingsForWeek) {
            this.trainingsForWeek = trainingsForWeek;
        }

        public ArrayList<Workout> getTrainingsForWeek() {
            return trainingsForWeek;
        }
    }

}
