/*
 * Fetches the user's performance summary with a GET and copies six top-level JSON numbers into a
 * PerformanceOverview inside the nested response.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.PerformanceOverview;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceOverviewRequest extends BaseRequest {

    public PerformanceOverviewRequest() {
        super(BaseRequest.REQUEST_TYPE_GET);
    }

    @Override
    public String getRequestPath() {
        return Constants.RequestPath.PERFORMANCE_OVERVIEW;
    }

    @Override
    public void compose() throws JSONException {

    }

    @Override
    public BaseResponse parse(JSONObject json) {
        PerformanceOverviewResponse response = new PerformanceOverviewResponse();
        PerformanceOverview po = new PerformanceOverview();
        // Missing or non-numeric fields fall back to defaults: 0 for every value except
        // weeklyRanking, which defaults to 1.
        po.setTrainingCompletion(json.optDouble("trainingCompletion", 0));
        po.setWeeklyRanking(json.optDouble("weeklyRanking", 1));
        po.setCaloriesCurrentWeek(json.optInt("caloriesCurrentWeek", 0));
        po.setCaloriesLastWeek(json.optInt("caloriesLastWeek", 0));
        po.setCaloriesSoFar(json.optInt("caloriesSoFar", 0));
        // The JSON key contains a space and the unit in parentheses, and it must match the
        // server's key character for character.
        po.setTotalTrainingDuration(json.optInt("totalTrainingDuration (min)", 0));
        response.overview = po;
        return response;
    }

    public class PerformanceOverviewResponse extends BaseResponse {

        /**
         * Package-private and set only by parse; getOverview is the public way to read it.
         */
        PerformanceOverview overview;

        public PerformanceOverview getOverview() {
            return overview;
        }

    }

}
