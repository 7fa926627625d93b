/*
 * Posts a user's rating of one training progress entry. compose sends the progress id, the numeric
 * rating as text and the rating text, and no reply body is parsed.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.Rating;

import org.json.JSONException;
import org.json.JSONObject;

public class RateTrainingRequest extends BaseRequest {

    private static final String PARAM_TRAINING_PROGRESS_ID = "trainingProgressId";
    private static final String PARAM_RATING = "rating";
    private static final String PARAM_RATING_TEXT = "ratingText";

    private Rating rating;

    public RateTrainingRequest(final Rating rating) {
        super(BaseRequest.REQUEST_TYPE_POST);
        this.rating = rating;
    }

    @Override
    public String getRequestPath() {
        return Constants.RequestPath.RATE_TRAINING;
    }

    @Override
    public void compose() throws JSONException {
        addParameter(PARAM_TRAINING_PROGRESS_ID, rating.getTrainingProgressId());
        // String.valueOf turns the rating number into text, so 4 is sent as "4".
        addParameter(PARAM_RATING, String.valueOf(rating.getRating()));
        addParameter(PARAM_RATING_TEXT, rating.getRatingText());
    }

    @Override
    public BaseResponse parse(JSONObject json) {
        // Returns null, so the caller gets no response object from this request.
        return null;
    }
}
