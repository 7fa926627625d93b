/*
 * Fetches the stored profile with a parameterless GET and maps the reply onto a new User in a
 * UserDataResponse. Unlike UserDataRequest.parse it stores nothing through DataManager, and it
 * reads the same nine keys that UserProfilePostRequest sends.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileGetRequest extends BaseRequest {

    @Override
    public String getRequestPath() {
        return Constants.RequestPath.USER_PROFILE_GET;
    }

    @Override
    public void compose() throws JSONException {

    }

    @Override
    public BaseResponse parse(JSONObject source) {
        UserDataResponse response = new UserDataResponse();
        User user = new User();
        // optInt yields 0 for an absent or non-numeric key; a numeric string such as "72" is
        // converted to 72.
        user.setTargetTrainingperformance(source.optInt("targetTrainingperformance"));
        user.setWeight(source.optInt("weight"));
        user.setTargetWeight(source.optInt("targetWeight"));
        user.setTargetCalories(source.optInt("targetCalories"));
        user.setTarget(source.optInt("target"));
        // An absent "informEmail" reads as false.
        user.setInformEmail(source.optBoolean("informEmail"));
        user.setAnAvatarName(source.optString("fitnessConscienceName"));
        user.setAnAvatarIndex(source.optString("fitnessConscienceImg"));
        user.setFacebook_id(source.optString("facebook_id"));
        // Cleared so a profile just read from the server starts out unmodified.
        user.setModified(false);
        response.setUser(user);

        return response;
    }

    public UserProfileGetRequest() {
        super(BaseRequest.REQUEST_TYPE_GET);
    }

    /**
     * Shares its simple name with UserDataRequest.UserDataResponse but is a separate type, so a
     * cast must name this enclosing class.
     */
    public class UserDataResponse extends BaseResponse {
        private User user;

        public void setUser(User user) {
            this.user = user;
        }

        public User getUser() {
            return user;
        }
    }
}
