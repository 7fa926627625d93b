/*
 * POSTs a User's profile fields to the profile path as request parameters. The User is fixed by
 * the constructor but read only when compose runs. compose writes the same nine keys that
 * UserProfileGetRequest.parse reads back, and parse returns null, so no response object comes out
 * of this request.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfilePostRequest extends BaseRequest {

    /**
     * Each key here must match the one read by UserProfileGetRequest.parse, or a saved value is
     * not seen on the next load.
     */
    private final static String PARAM_WEIGHT = "weight";
    private final static String PARAM_TARTGET_TRAINER_PERFOMANCE = "targetTrainingperformance";
    private final static String PARAM_TARGET_WEIGHT = "targetWeight";
    private final static String PARAM_TARGET_CALORIES = "targetCalories";
    private final static String PARAM_TARGET = "target";
    private final static String PARAM_INFO_EMAIL = "informEmail";
    private final static String PARAM_FITNESS_NAME = "fitnessConscienceName";
    private final static String PARAM_AVATAR_INDEX = "fitnessConscienceImg";
    private final static String PARAM_FACEBOOK_ID = "facebook_id";
    /**
     * Held by reference; edits made to this User before compose runs are the ones sent.
     */
    private User user;

    public UserProfilePostRequest(User user) {
        super(REQUEST_TYPE_POST);
        this.user = user;
    }

    @Override
    public String getRequestPath() {
        return Constants.RequestPath.USER_PROFILE_POST;
    }

    @Override
    public void compose() throws JSONException {
        // Concatenating "" turns each number into decimal text, e.g. weight 72 becomes "72", and
        // the boolean into "true" or "false".
        addParameter(UserProfilePostRequest.PARAM_WEIGHT, user.getWeight() + "");
        addParameter(UserProfilePostRequest.PARAM_TARTGET_TRAINER_PERFOMANCE, user.getTargetTrainingperformance() + "");
        addParameter(UserProfilePostRequest.PARAM_TARGET_WEIGHT, user.getTargetWeight() + "");
        addParameter(UserProfilePostRequest.PARAM_TARGET_CALORIES, user.getTargetCalories() + "");
        addParameter(UserProfilePostRequest.PARAM_TARGET, user.getTarget() + "");
        addParameter(UserProfilePostRequest.PARAM_INFO_EMAIL, user.isInformEmail() + "");
        // These three are already strings and go to addParameter unchanged, including a null
        // getter result.
        addParameter(UserProfilePostRequest.PARAM_FITNESS_NAME, user.getAnAvatarName());
        addParameter(UserProfilePostRequest.PARAM_AVATAR_INDEX, user.getAnAvatarIndex());
        addParameter(UserProfilePostRequest.PARAM_FACEBOOK_ID, user.getFacebook_id());
    }

    @Override
    public BaseResponse parse(JSONObject source) {
        return null;
    }

}
