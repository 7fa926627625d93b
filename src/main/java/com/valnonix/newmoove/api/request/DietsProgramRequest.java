/*
 * Fetches nutrition plans with a GET request. parse either records the server's error message or
 * builds one DietPlan per entry of the "nutritionplan" array. The response starts with an empty
 * list, so an error reply or a missing array leaves it empty. addDummyItems pads an odd count for
 * callers that want an even one.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.DietPlan;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DietsProgramRequest extends BaseRequest {

    public DietsProgramRequest() {
        super(BaseRequest.REQUEST_TYPE_GET);
    }

    @Override
    public String getRequestPath() {
        return Constants.RequestPath.DIET_PDF;
    }

    @Override
    public void compose() throws JSONException {

    }

    @Override
    public BaseResponse parse(JSONObject json) {
        DietsProgramResponse response = new DietsProgramResponse();
        // opt is non-null whenever the key exists, even with a JSON null value, so any present
        // error_message takes this branch and no plans are parsed.
        if (json.opt("error_message")!=null){
            response.errorMessage = json.optString("error_message");
        } else {

            // A single top-level image URL is copied into every plan.
            String imageURL = json.optString("imageURL");
            JSONArray jsonArray = json.optJSONArray("nutritionplan");
            if (jsonArray!=null){
                ArrayList<DietPlan> dietPlanList = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    DietPlan item = new DietPlan();
                    item.setImageURL(imageURL);
                    item.setHeadline(jsonObject.optString("headline"));
                    item.setDietDescription(jsonObject.optString("description"));
                    item.setDocumentURL(jsonObject.optString("textPDF"));
                    dietPlanList.add(item);
                }
                response.setDietPlanList(dietPlanList);
            }
        }
        return response;
    }

    public class DietsProgramResponse extends BaseResponse {
        private ArrayList<DietPlan> dietPlanList = new ArrayList<>();
        /**
         * Set only when the server sent error_message; otherwise it stays null.
         */
        public String errorMessage;

        public ArrayList<DietPlan> getDietPlanList() {
            return dietPlanList;
        }

        public void setDietPlanList(ArrayList<DietPlan> dietPlanList) {
            this.dietPlanList = dietPlanList;
        }

        /**
         * Adds one dummy-flagged plan when the count is odd and above zero, so 5 becomes 6 and 0
         * stays 0.
         */
        public void addDummyItems(){
            int count = dietPlanList.size();
            if (count > 0 && count%2 != 0){
                DietPlan dummy = new DietPlan();
                dummy.setDummy(true);
                dietPlanList.add(dummy);
            }
        }
    }
}
