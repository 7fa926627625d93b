/*
 * Posts an email and a token to the Facebook-login endpoint. parse has side effects on persistent
 * state: it stores the returned session id under ApiClient.SESSION_COOKIE, saves the email and
 * token through DataManager, and sets the facebook_login_key flag to true. LoginRequest writes the
 * same keys with the flag false.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.manager.DataManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFacebookRequest extends BaseRequest {

    private static final String PARAM_EMAIL = "email";
    /**
     * The value kept in the field named password is sent under the key "sectoken".
     */
    private static final String PARAM_PASSWORD = "sectoken";

    private String email;
    private String password;

    public LoginFacebookRequest(String email, String password) {
        super(BaseRequest.REQUEST_TYPE_POST);
        this.email = email;
        this.password = password;
    }

    @Override
    public String getRequestPath() {
        return Constants.RequestPath.FACEBOOK_LOGIN;
    }

    @Override
    public void compose() throws JSONException {
        addParameter(PARAM_EMAIL, email);
        addParameter(PARAM_PASSWORD, password);
    }

    @Override
    public BaseResponse parse(JSONObject json) {
        LoginResponse response = new LoginResponse();
        response.setResult(json.optString("result", ""));

        // A reply without jsessionid stores "" and so overwrites any earlier session cookie.
        response.sessionId = json.optString("jsessionid", "");
        DataManager.setSharedString(ApiClient.SESSION_COOKIE, response.sessionId);

        DataManager.saveEmail(email);
        DataManager.savePassword(password);
        // The true value records that the last parsed login came from this request.
        DataManager.setSharedBoolean("facebook_login_key", true);
        return response;
    }

    public class LoginResponse extends BaseResponse {
        private String sessionId;
    }
}
