/*
 * Posts a username and password to the login endpoint, either given explicitly or, with the
 * no-argument constructor, taken from DataManager. parse stores the returned session id under
 * ApiClient.SESSION_COOKIE, saves the credentials and clears facebook_login_key. A later
 * no-argument LoginRequest can therefore log in again with the saved values.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.manager.DataManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseRequest {

    private static final String PARAM_USERNAME = "username";
    private static final String PARAM_PASSWORD = "password";

    private String username;
    private String password;

    public LoginRequest(String username, String password) {
        super(BaseRequest.REQUEST_TYPE_POST);
        this.username = username;
        this.password = password;
    }

    /**
     * Relies on credentials saved by an earlier parse. After a Facebook login those are that
     * request's email and token, which are then sent as username and password here.
     */
    public LoginRequest() {
        super(BaseRequest.REQUEST_TYPE_POST);
        this.username = DataManager.getEmail();
        this.password = DataManager.getPassword();
    }

    @Override
    public String getRequestPath() {
        return Constants.RequestPath.LOGIN;
    }

    @Override
    public void compose() throws JSONException {
        addParameter(PARAM_USERNAME, username);
        addParameter(PARAM_PASSWORD, password);
    }

    @Override
    public BaseResponse parse(JSONObject json) {
        LoginResponse response = new LoginResponse();
        response.setResult(json.optString("result", ""));

        // A missing jsessionid stores "", replacing any earlier session cookie.
        response.sessionId = json.optString("jsessionid", "");
        DataManager.setSharedString(ApiClient.SESSION_COOKIE, response.sessionId);

        DataManager.saveEmail(username);
        DataManager.savePassword(password);
        // False marks the stored credentials as coming from this request, not from the Facebook
        // login.
        DataManager.setSharedBoolean("facebook_login_key", false);
        return response;
    }

    public class LoginResponse extends BaseResponse {
        private String sessionId;
    }
}
