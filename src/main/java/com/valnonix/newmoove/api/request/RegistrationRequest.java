/*
 * Registers a new account with a POST. compose sends the first name, nickname, country, gender,
 * e-mail and password from the given Registration, and parse reads back the result string and the
 * session id.
 */
package com.valnonix.newmoove.api.request;

import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.model.Registration;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationRequest extends BaseRequest {

    private static final String PARAM_FIRST_NAME = "firstName";
    private static final String PARAM_NICK_NAME = "nickName";
    private static final String PARAM_COUNTRY = "country";
    private static final String PARAM_GENDER = "gender";
    private static final String PARAM_EMAIL = "email";
    private static final String PARAM_PASSWORD = "password";

    private Registration registration;

    /**
     * The Registration is only read when compose runs, so changes made to it before then are
     * included in what is sent.
     */
    public RegistrationRequest(final Registration registration) {
        super(BaseRequest.REQUEST_TYPE_POST);
        this.registration = registration;
    }

    @Override
    public String getRequestPath() {
        return Constants.RequestPath.REGISTRATION;
    }

    @Override
    public void compose() throws JSONException {
        addParameter(PARAM_FIRST_NAME, registration.getFirstName());
        addParameter(PARAM_NICK_NAME, registration.getNickName());
        // The selected country index maps to a code: 0 gives DE, 1 gives AT and 2 gives CH. Any
        // other index sends an empty string.
        String countryCode = "";
        if(registration.getSelectedCountryIndex() == 0) {
            countryCode = "DE";
        } else if(registration.getSelectedCountryIndex() == 1) {
            countryCode = "AT";
        } else if(registration.getSelectedCountryIndex() == 2) {
            countryCode = "CH";
        }
        addParameter(PARAM_COUNTRY, countryCode);
        addParameter(PARAM_GENDER, registration.getGender());
        addParameter(PARAM_EMAIL, registration.getEmail());
        addParameter(PARAM_PASSWORD, registration.getPassword());
    }

    @Override
    public BaseResponse parse(JSONObject json) {
        RegistrationResponse response = new RegistrationResponse();
        // Both fields default to an empty string when absent, so neither value passed on is null.
        response.setResult(json.optString("result", ""));
        response.sessionId = json.optString("jsessionid", "");
        return response;
    }

    public class RegistrationResponse extends BaseResponse {

        /**
         * Written directly by the enclosing request's parse from the jsessionid field.
         */
        private String sessionId;
    }

}
