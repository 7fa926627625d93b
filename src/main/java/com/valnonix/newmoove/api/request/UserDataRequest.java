/*
 * Sends a parameterless POST to the user-data endpoint and turns the JSON reply into a User
 * wrapped in a UserDataResponse. parse copies every field as a string and then stores the
 * nickname, user id and aboState through DataManager, so reading this reply also updates shared
 * state.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataRequest extends BaseRequest{

    @Override
    public String getRequestPath() {
        return "/mobileAPI/v1/userdata.json";
    }

    @Override
    public void compose() throws JSONException {

    }

    @Override
    public BaseResponse parse(JSONObject source) {
        UserDataResponse response = new UserDataResponse();

        User user = new User();

        // optString yields "" for an absent key, never null, so each User field is set even when
        // the server omits it.
        user.setBonus(source.optString("bonus"));
        user.setCountryCode(source.optString("country_code"));
        user.setBirthdate(source.optString("dt_birthdate"));
        user.setEmail(source.optString("email"));
        user.setExpiryDate(source.optString("expiryDate"));
        user.setFirstname(source.optString("firstname"));
        user.setSurname(source.optString("surname"));
        user.setGender(source.optString("gender"));
        user.setNickname(source.optString("nickname"));
        user.setSeenEpisode(source.optString("seen_episode"));
        user.setStatus(source.optString("status"));
        user.setUserID(source.optString("user_id"));
        user.setSeenPzt(source.optString("seen_pzt"));
        user.setAboState(source.optString("aboState"));

        response.setUser(user);
        // Stored on every parse; a reply without "nickname" or "user_id" passes an empty string on
        // here.
        DataManager.setSharedString("nickname_key",user.getNickname());
        DataManager.setSharedString("user_id_key",user.getUserID());
        DataManager.setAboStatus(user.getAboState());

        return response;
    }

    public UserDataRequest() {
        super(BaseRequest.REQUEST_TYPE_POST);
    }

    /**
     * Non-static inner class, so it can only be created through a UserDataRequest instance, as
     * parse does.
     */
    public class UserDataResponse extends BaseResponse{
        private User user;

        public void setUser(User user) {
            this.user = user;
        }

        public User getUser() {
            return user;
        }
    }
}
