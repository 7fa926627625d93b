/*
 * Posts the IDs of one workout's training progress and training-plan entry to the course-credits
 * endpoint. The reply becomes an Evaluation of earned bonus points, earned calories and whether
 * any trophy was earned, which is returned inside CourseCreditsResponse.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.Evaluation;
import com.valnonix.newmoove.model.Workout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseCreditsRequest extends BaseRequest {

    private static final String PARAM_TRAINING_PROGRESS_ID = "trainingProgressId";
    private static final String PARAM_TRAINING_PLAN_ENTRY_ID = "trainingPlanEntryId";

    /**
     * compose reads both request IDs from this workout.
     */
    private Workout workout;

    public CourseCreditsRequest(Workout workout) {
        super(BaseRequest.REQUEST_TYPE_POST);
        this.workout = workout;
    }

    @Override
    public String getRequestPath() {
        return Constants.RequestPath.COURSE_CREDITS;
    }

    @Override
    public void compose() throws JSONException {
        addParameter(PARAM_TRAINING_PROGRESS_ID, workout.getTrainingProgressId());
        addParameter(PARAM_TRAINING_PLAN_ENTRY_ID, workout.getTrainingPlanEntryId());
    }

    @Override
    public BaseResponse parse(JSONObject json) {
        CourseCreditsResponse response = new CourseCreditsResponse();

        Evaluation evaluation = new Evaluation();

        // A missing field becomes an empty string, not null.
        evaluation.setBonusPoints(json.optString("earnedBonuspoints", ""));
        evaluation.setCalories(json.optString("earnedCalories", ""));
        JSONArray earnedTrophies = json.optJSONArray("earnedTrophies");
        // earnedTrophy is true only if the array is present and non-empty. A missing key, a
        // non-array value or [] all give false.
        evaluation.setEarnedTrophy(earnedTrophies != null && earnedTrophies.length() > 0);

        response.evaluation = evaluation;
        return response;
    }

    public class CourseCreditsResponse extends BaseResponse {

        /**
         * Package-private so that parse can assign it directly, with only a getter exposed.
         */
        Evaluation evaluation;

        public Evaluation getEvaluation() {
            return evaluation;
        }
    }
}
