/*
 * Fetches the outdoor training plan with a GET and groups its workouts by week. parse walks the
 * result array of week objects, builds each workout with Workout.parseWorkout, stamps it with that
 * week's number and collects one list per week. The response exposes these lists together with the
 * number of weeks.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.Workout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutdoorPlanRequest extends BaseRequest {

    public OutdoorPlanRequest() {
        super(BaseRequest.REQUEST_TYPE_GET);
    }

    @Override
    public String getRequestPath() {
        return Constants.RequestPath.OUTDOOR_PLAN;
    }

    @Override
    public void compose() throws JSONException {
    }

    @Override
    public BaseResponse parse(JSONObject json) {
        OutdoorPlanResponse response = new OutdoorPlanResponse();
        if (json.has("result")) {
            // Only an array result is parsed. Any other shape leaves the response with an empty
            // list and a week count of zero.
            if (json.opt("result") instanceof JSONArray) {
                final ArrayList<ArrayList<Workout>> trainingList = new ArrayList<ArrayList<Workout>>();
                JSONArray weekArray = json.optJSONArray("result");
                for (int i = 0; i < weekArray.length(); i++) {
                    JSONObject weekObject = weekArray.optJSONObject(i);
                    // optInt gives 0 when the week number is missing.
                    int week = weekObject.optInt("week");
                    JSONArray jsonArray = weekObject.optJSONArray("trainings");
                    // A week without trainings stays in the list as an empty week.
                    if (jsonArray == null) {
                        jsonArray = new JSONArray();
                    }
                    final ArrayList<Workout> outdoorTraining = new ArrayList<Workout>(jsonArray.length());
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject trainingObject = jsonArray.optJSONObject(j);
                        Workout training = Workout.parseWorkout(trainingObject);
                        training.setWeek(week);
                        outdoorTraining.add(training);
                    }
                    // The outer list follows the server's week order, not the week numbers: a
                    // reply with week 2 followed by week 1 puts week 2 at index 0.
                    trainingList.add(outdoorTraining);
                }
                response.trainingList = trainingList;
                // This equals trainingList.size(), because each week object adds exactly one inner
                // list, including empty ones.
                response.weekCount = weekArray.length();
            }
        }
        return response;
    }

    /**
     * Response class.
     */
    public class OutdoorPlanResponse extends BaseResponse {

        private ArrayList<ArrayList<Workout>> trainingList = new ArrayList<ArrayList<Workout>>();
        private int weekCount = 0;

        public int getWeekCount() {
            return weekCount;
        }

        public ArrayList<ArrayList<Workout>> getTrainingList() {
            return trainingList;
        }

    }

}
