/*
 * Posts a new planned time and day for one training plan entry, taking the values from the given
 * Workout. No reply body is parsed.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.Workout;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTrainingRequest extends BaseRequest {

    private static final String PARAM_TRAINING_PLAN_ID = "trainingPlanEntryId";
    private static final String PARAM_TIME_VALUE = "timeValue";
    private static final String PARAM_DAY_VALUE = "dayValue";

    private Workout training;

    public UpdateTrainingRequest(final Workout training) {
        super(BaseRequest.REQUEST_TYPE_POST);
        this.training = training;
    }

    @Override
    public String getRequestPath() {
        return Constants.RequestPath.UPDATE_TRAINING;
    }

    @Override
    public void compose() throws JSONException {
        addParameter(PARAM_TRAINING_PLAN_ID, training.getTrainingPlanEntryId());
        addParameter(PARAM_TIME_VALUE, training.getPlannedTrainingTime());
        // The planned day is sent as its decimal text, so 3 becomes "3". It goes together with the
        // plan entry id and time value, all read from the Workout when compose runs.
        addParameter(PARAM_DAY_VALUE, String.valueOf(training.getPlannedTrainingDay()));
    }

    @Override
    public BaseResponse parse(JSONObject json) {
        return null;
    }
}
