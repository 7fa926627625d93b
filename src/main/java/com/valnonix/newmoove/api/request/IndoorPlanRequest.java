/*
 * Fetches the indoor training plan, whose "result" array holds one object per week, each with a
 * "trainings" array. parse tags every workout with its 1-based week. Dated workouts are grouped by
 * their date string into IndoorTrainingDay entries holding at most two workouts, and these days
 * are sorted by the first workout's date. Each undated workout is then appended as its own day.
 */
package com.valnonix.newmoove.api.request;

import android.text.TextUtils;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.IndoorTrainingDay;
import com.valnonix.newmoove.model.Workout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndoorPlanRequest extends BaseRequest {

    public IndoorPlanRequest() {
        super(BaseRequest.REQUEST_TYPE_GET);
    }

    @Override
    public String getRequestPath() {
        return Constants.RequestPath.INDOOR_PLAN;
    }

    @Override
    public void compose() throws JSONException {

    }

    @Override
    public BaseResponse parse(JSONObject json) {
        IndoorPlanResponse response = new IndoorPlanResponse();

        // A missing or non-array result returns an empty response with weekCount 0.
        if (!json.has("result") || !(json.opt("result") instanceof JSONArray)) return response;

        ArrayList<Workout> workoutWithoutDateList = new ArrayList<>();
        HashMap<String, ArrayList<Workout>> workoutsAtDay = new HashMap<>();
        JSONArray weeks = json.optJSONArray("result");
        for (int i = 0; i < weeks.length(); i++) {
            JSONArray trainings = weeks.optJSONObject(i).optJSONArray("trainings");
            if (trainings == null) {
                // A week without trainings contributes no workouts but still counts toward
                // weekCount.
                trainings = new JSONArray();
            }
            for (int t = 0; t < trainings.length(); t++) {
                Workout workout = Workout.parseWorkout(trainings.optJSONObject(t));
                // The first entry of the array is week 1.
                workout.setWeek(i+1);
                if (TextUtils.isEmpty(workout.getPlannedTrainingDateString())){
                    workoutWithoutDateList.add(workout);
                } else {
                    // Workouts are grouped by the exact date string and keep their encounter order
                    // within a day.
                    ArrayList<Workout> workoutsAtSingleDay = workoutsAtDay.get(workout.getPlannedTrainingDateString());
                    if (workoutsAtSingleDay == null) {
                        workoutsAtSingleDay = new ArrayList<>();
                        workoutsAtDay.put(workout.getPlannedTrainingDateString(), workoutsAtSingleDay);
                    }
                    workoutsAtSingleDay.add(workout);
                }
            }
        }

        ArrayList<IndoorTrainingDay> trainingList = new ArrayList<>();
        // HashMap iteration order is unspecified, which is why the list is sorted afterwards.
        for (String dateKey: workoutsAtDay.keySet()) {
            ArrayList<Workout> workouts = workoutsAtDay.get(dateKey);
            IndoorTrainingDay indoorTraining = new IndoorTrainingDay();
            // Only the first two workouts of a date are kept, so a third one on the same day is
            // dropped. The day's week comes from its first workout.
            indoorTraining.setFirstWorkout(workouts.get(0));
            indoorTraining.setWeek(indoorTraining.getFirstWorkout().getWeek());
            if (workouts.size() > 1) {
                indoorTraining.setSecondWorkout(workouts.get(1));
            }
            trainingList.add(indoorTraining);
        }

        Collections.sort(trainingList, new Comparator<IndoorTrainingDay>() {
            @Override
            public int compare(IndoorTrainingDay lhs, IndoorTrainingDay rhs) {
                return lhs.getFirstWorkout().getPlannedTrainingDate().compareTo(rhs.getFirstWorkout().getPlannedTrainingDate());
            }
        });

        // Undated workouts go after the sorted days in encounter order, with no second workout and
        // no week set on the day.
        for (Workout workout:workoutWithoutDateList){
            IndoorTrainingDay indoorTraining = new IndoorTrainingDay();
            indoorTraining.setFirstWorkout(workout);
            trainingList.add(indoorTraining);
        }
        
        response.trainingList = trainingList;
        // Counts week entries, including those that had no trainings.
        response.weekCount = weeks.length();
        return response;
    }

    public class IndoorPlanResponse extends BaseResponse {

        private ArrayList<IndoorTrainingDay> trainingList = new ArrayList<>();
        private int weekCount = 0;

        public int getWeekCount() {
            return weekCount;
        }

        public ArrayList<IndoorTrainingDay> getTrainingList() {
            return trainingList;
        }
    }
}
