/*
 * Fetches the daily motivation boost with a GET on a fixed path and turns the JSON reply into one
 * MotivationBoost wrapped in the nested response. The request sends no parameters, so compose is
 * empty, and parse reads only the first element of the result array.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.MotivationBoost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotivationBoostRequest extends BaseRequest {

    public MotivationBoostRequest() {
        super(BaseRequest.REQUEST_TYPE_GET);
    }

    @Override
    public String getRequestPath() {
        return Constants.RequestPath.MOTIVATION_BOOSTER;
    }

    @Override
    public void compose() throws JSONException {
    }

    @Override
    public BaseResponse parse(JSONObject json) {
        MotivationBoostResponse response = new MotivationBoostResponse();
        MotivationBoost boost = new MotivationBoost();
        // If result is missing, is not an array or is empty, the boost gets no text but still
        // receives the fixed title below, so the caller still gets a boost with its title set.
        if (json.has("result")) {
            JSONArray jsonArray = json.optJSONArray("result");
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.optJSONObject(0);
                String booster = jsonObject.optString("booster", "");
                boost.setText(booster);
            }
        }
        boost.setTitle("Motivationsboost des Tages");
        response.setBoost(boost);
        return response;
    }

    public class MotivationBoostResponse extends BaseResponse {

        private MotivationBoost boost;

        public MotivationBoost getBoost() {
            return boost;
        }

        public void setBoost(MotivationBoost boost) {
            this.boost = boost;
        }
    }
}
