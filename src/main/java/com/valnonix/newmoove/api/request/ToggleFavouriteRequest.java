/*
 * Posts a training id to flip its favourite status on the server. compose sends only that id, and
 * parse returns no response object.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ToggleFavouriteRequest extends BaseRequest {

    private static final String PARAM_TRAINING_ID = "trainingId";

    /**
     * Sent as the trainingId parameter when compose runs.
     */
    private String trainingId;

    public ToggleFavouriteRequest(final String trainingId) {
        super(BaseRequest.REQUEST_TYPE_POST);
        this.trainingId = trainingId;
    }

    @Override
    public String getRequestPath() {
        return Constants.RequestPath.TOGGLE_FAVOURITE;
    }

    @Override
    public void compose() throws JSONException {
        addParameter(PARAM_TRAINING_ID, trainingId);
    }

    @Override
    public BaseResponse parse(JSONObject json) {
        return null;
    }
}
