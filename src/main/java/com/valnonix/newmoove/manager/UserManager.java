/*
 * Runs the login flow against the API. It either logs in again with stored credentials
 * (checkLoginRequest) or with typed credentials (makeLoginRequest). A successful login always goes
 * on to makeUserDataRequest, whose success clears the menu and asks the UI to start the next
 * activity. Every failure re-enables interaction on the UI. The UI is held weakly, and each
 * callback checks it for null, because responses can arrive after the activity is gone.
 */
package com.valnonix.newmoove.manager;

import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.activity.menu.MenuManager;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.BaseRequest;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.api.request.LoginFacebookRequest;
import com.valnonix.newmoove.api.request.LoginRequest;
import com.valnonix.newmoove.api.request.UserDataRequest;
import com.valnonix.newmoove.model.RequestError;

import java.lang.ref.WeakReference;

/**
 * Manager that handles user-related requests
 */
public class UserManager {

    /**
     * The weak reference lets a closed activity be collected while requests are still running.
     */
    private WeakReference<UserManagerInterface> activity;

    public UserManager(UserManagerInterface activity) {
        this.activity = new WeakReference<>(activity);
    }

    /**
     * Used at startup: with no stored email it only re-enables interaction. It does not disable
     * interaction first, unlike makeLoginRequest.
     */
    public void checkLoginRequest() {
        if (DataManager.isLoggedIn()) {
            // A stored Facebook login holds the Facebook token, which only the Facebook login takes.
            final BaseRequest loginRequest = DataManager.getSharedBoolean("facebook_login_key", false)
                    ? new LoginFacebookRequest(DataManager.getEmail(), DataManager.getPassword()) : new LoginRequest();
            AppController.getApiClient().makeRequest(loginRequest, new ApiClient.RequestListener() {
                @Override
                public void onSuccess(BaseResponse baseResponse) {
                    makeUserDataRequest();
                }

                @Override
                public void onFailure(RequestError error) {
                    if (activity.get() != null) {
                        activity.get().enableInteraction(true);
                    }
                }
            });
        } else if (activity.get() != null) {
            activity.get().enableInteraction(true);
        }
    }

    /**
     * Disables interaction before sending. Every path through the callbacks turns it back on,
     * except a full success, which ends in startNextActivity instead.
     */
    public void makeLoginRequest(String username, String password) {
        if (activity.get() != null) {
            activity.get().enableInteraction(false);
        }

        LoginRequest request = new LoginRequest(username, password);
        AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                makeUserDataRequest();
            }

            @Override
            public void onFailure(RequestError error) {
                // Only an ApiClient.INTERNAL_ERROR gets the German message about a wrong username
                // or password or an unconfirmed activation mail. Other errors re-enable
                // interaction without a message.
                if (error.code == ApiClient.INTERNAL_ERROR && activity.get() != null) {
                    activity.get().showError(
                            "Benutzername oder Passwort falsch. Hast du deine Anmeldung bereits über den Aktivierungslink per Mail bestätigt?");
                }

                if (activity.get() != null) {
                    activity.get().enableInteraction(true);
                }
            }
        });
    }

    /**
     * Second step after any successful login. The menu is cleared only once the user data has
     * loaded.
     */
    private void makeUserDataRequest() {
        UserDataRequest userDataRequest = new UserDataRequest();
        AppController.getApiClient().makeRequest(userDataRequest, new ApiClient.RequestListener() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                MenuManager.clearMenu();
                if (activity.get() != null) {
                    activity.get().startNextActivity();
                }
            }

            @Override
            public void onFailure(RequestError error) {
                if (activity.get() != null) {
                    activity.get().enableInteraction(true);
                }
            }
        });
    }
}
