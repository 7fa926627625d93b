/*
 * Wraps the Facebook SDK session for login and for posting to a user's wall, as one shared
 * instance obtained through get(). The host activity must call onCreate before the other lifecycle
 * methods, because onCreate builds the UiLifecycleHelper that those methods forward to.
 * makeLoginForActivity opens a read session, and the shared status callback reacts to an opened
 * state by requesting the current user. If a share is pending, that user result leads to a feed
 * dialog. Otherwise a Registration is built from the profile and, when an email is present, used
 * to log in to the app backend and then load user data, reporting the outcome to the listener. The
 * fields activity, listener and share hold state across these asynchronous steps, and each new
 * call overwrites them.
 */
package com.valnonix.newmoove.api.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.activity.menu.MenuManager;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.api.request.LoginFacebookRequest;
import com.valnonix.newmoove.api.request.UserDataRequest;
import com.valnonix.newmoove.model.Registration;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.util.Utils;
import com.valnonix.newmoove.widget.alerts.SweetAlertDialog;
import com.newmoove.R;

import java.util.Arrays;

public class FacebookManager
{
	/**
	 * Created lazily by get(). It is never reset, so activity, listener and share carry over from
	 * one screen to the next.
	 */
	private static FacebookManager	fbManager;

	private UiLifecycleHelper		uiHelper;
	/**
	 * Used as both password and password confirmation for every Facebook-based Registration, and
	 * then as the password in the backend Facebook login.
	 */
	private String					userFbTOKEN	= "FB_LOGIN_SECRET_PLACEHOLDER";

	private Activity				activity;

	/**
	 * Static and assigned in the constructor. The same callback instance is handed to the
	 * UiLifecycleHelper and to every session open request.
	 */
	private static Session.StatusCallback	statusCallback;

	/**
	 * Set only by makeLoginForActivity. The user and backend callbacks report through whichever
	 * listener was set last.
	 */
	private FbConnectListener		listener;
	/**
	 * A non-null value means a post is waiting. The user callback then posts instead of
	 * registering, so every dialog outcome in makePost clears it again.
	 */
	private FacebookShare			share;

	public FbConnectListener getListener()
	{
		return listener;
	}

	private FacebookManager()
	{
		statusCallback = new SessionStatusCallback();
	}

	public void onCreate(Bundle savedInstanceState, Activity aActivity)
	{
		this.activity = aActivity;
		uiHelper = new UiLifecycleHelper(activity, statusCallback);
		uiHelper.onCreate(savedInstanceState);
	}

	public void onResume()
	{
		uiHelper.onResume();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Forwards only when a session exists and onCreate has already created the helper. The
		// session's own onActivityResult completes the login flow that openActiveSession started.
		if (Session.getActiveSession() != null && uiHelper != null)
		{
			Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
			uiHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onPause()
	{
		uiHelper.onPause();
	}

	public void onDestroy()
	{
		uiHelper.onDestroy();
	}

	public void onSaveInstanceState(Bundle outState)
	{
		uiHelper.onSaveInstanceState(outState);
	}

	public static FacebookManager get()
	{
		if (fbManager == null)
		{
			fbManager = new FacebookManager();
		}
		return fbManager;
	}

	/**
	 * Runs asynchronously after a session opens. A null user, for example on a failed request, is
	 * ignored silently and no listener method is called.
	 */
	private void sendRequestForUserWithSession(Session session)
	{
		Request.newMeRequest(session, new Request.GraphUserCallback()
		{
			@Override
			public void onCompleted(GraphUser user, Response response)
			{
				if (user != null)
				{
					// A pending share means this login was started by shareToWall. shareToWall now
					// finds the session open and goes straight to makePost.
					if (share != null)
					{
						shareToWall(share, activity);
					}
					else
					{
						Registration registration = new Registration();

						registration.setPassword(userFbTOKEN);
						registration.setPasswordConfirm(userFbTOKEN);

						registration.setFirstName(user.getFirstName());
						registration.setNickName(user.getUsername());

						// "0" = male, "1" = female (RegisterActivity's codes), anything else stays unset ("-1")
						String gender = user.asMap().get("gender").toString();
						String finalGender = "-1";
						if (gender.equals("male"))
						{
							finalGender = "0";
						}
						else if (gender.equals("female"))
						{
							finalGender = "1";
						}
						registration.setGender(finalGender);

						// With an email, the user is logged in to the backend through
						// tryToLoginToMainApp. Without one, the listener receives a Registration
						// that has name, nickname and gender filled but no email.
						if (user.asMap().get("email") != null)
						{
							registration.setEmail(user.asMap().get("email").toString());
							registration.setEmailConfirm(user.asMap().get("email").toString());

							tryToLoginToMainApp(registration);
						}
						else
						{
							listener.fbNeedShowRegister(registration);
						}
					}
				}
			}
		}).executeAsync();
	}

	/**
	 * Without a network connection, only an alert is shown and share stays unchanged.
	 */
	public void shareToWall(FacebookShare shared, Activity aActivity)
	{
		if (!Utils.isNetworkConnected())
		{
			SweetAlertDialog.showPrettyDialog(aActivity, "Keine internetverbindung");
		}
		else
		{
			// Stored before the login is started so that the status callback, which runs later,
			// can see that a post is pending.
			share = shared;
			if (Session.getActiveSession() != null && Session.getActiveSession().isOpened())
			{
				makePost(share, aActivity);
			}
			else
			{
				activity = aActivity;
				makeLoginForActivity(activity, new FbConnectListener()
				{
					@Override
					public void fbLoginSuccess()
					{
						makePost(share, aActivity);
					}

					@Override
					public void fbNeedShowRegister(Registration registration)
					{

					}

					@Override
					public void fbErrorWithMessage(String errorString)
					{
					}
				});
			}
		}
	}

	/**
	 * Maps the FacebookShare fields onto the feed dialog parameters name, caption, description,
	 * picture and link. It needs an open active session.
	 */
	private void makePost(FacebookShare shared, final Activity aActivity)
	{
		activity = aActivity;
		share = shared;
		Bundle params = new Bundle();
		params.putString("name", share.titile);
		params.putString("caption", share.caption);
		params.putString("description", share.text);
		params.putString("picture", share.imageURL);
		params.putString("link", share.URL);

		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(aActivity, Session.getActiveSession(), params)).setOnCompleteListener(
				new WebDialog.OnCompleteListener()
				{

					@Override
					public void onComplete(Bundle values, FacebookException error)
					{
						// A null error without a post_id counts as a cancellation, the same as
						// FacebookOperationCanceledException. Only a returned post_id counts as
						// success.
						if (error == null)
						{
							final String postId = values.getString("post_id");
							if (postId != null)
							{
								Toast.makeText(aActivity, "Beitrag erfolgreich gesendet", Toast.LENGTH_SHORT).show();
								share = null;
							}
							else
							{
								share = null;
								Toast.makeText(aActivity.getApplicationContext(), "Veröffentlichung wurde abgebrochen", Toast.LENGTH_SHORT)
								.show();
							}
						}
						else if (error instanceof FacebookOperationCanceledException)
						{
							Toast.makeText(aActivity.getApplicationContext(), "Veröffentlichung wurde abgebrochen", Toast.LENGTH_SHORT)
							.show();
							share = null;
						}
						else
						{
							Toast.makeText(aActivity.getApplicationContext(), "Fehler beim senden des Beitrages", Toast.LENGTH_SHORT).show();
							share = null;
						}
					}

				}).build();
		feedDialog.show();
	}

	public String getFacebookAppId()
	{
		return AppController.getInstance().getResources().getString(R.string.facebook_app_id);
	}

	/**
	 * There are three cases. A session that is neither open nor closed is opened in place with
	 * openForRead. An open or closed session, or no session at all, goes through openActiveSession
	 * with the login UI allowed. Both paths ask for public_profile and email and use
	 * statusCallback.
	 */
	public void makeLoginForActivity(Activity aAtivity, FbConnectListener aLlistener)
	{
		this.listener = aLlistener;
		this.activity = aAtivity;

		Session session = Session.getActiveSession();
		if (session != null)
		{
			if (!session.isOpened() && !session.isClosed())
			{
				session.openForRead(new Session.OpenRequest(activity).setPermissions(Arrays.asList(new String[]
						{
					"public_profile", "email"
						})).setCallback(statusCallback));
			}
			else
			{
				Session.openActiveSession(activity, true, Arrays.asList(new String[]
						{
					"public_profile", "email"
						}), statusCallback);
			}
		}
		else
		{
			Session.openActiveSession(activity, true, Arrays.asList(new String[]
					{
				"public_profile", "email"
					}), statusCallback);
		}
	}

	private class SessionStatusCallback implements Session.StatusCallback
	{
		@Override
		public void call(Session session, SessionState state, Exception exception)
		{
			// Only OPENED and OPENED_TOKEN_UPDATED start the user request. Closed or failed states
			// and the exception are ignored.
			if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED)
			{
				sendRequestForUserWithSession(session);
			}

		}
	}

	/**
	 * Logs in with the Facebook email as the username and the fixed token as the password. Any
	 * failure, such as an unknown user, sends the listener to registration with the filled-in
	 * form.
	 */
	private void tryToLoginToMainApp(final Registration registration)
	{
		String username = registration.getEmail();
		String password = registration.getPassword();

		LoginFacebookRequest request = new LoginFacebookRequest(username, password);
		ApiClient client = AppController.getApiClient();
		client.makeRequest(request, new ApiClient.RequestListener()
		{

			@Override
			public void onSuccess(BaseResponse response)
			{
				makeUserDataRequest(registration);
			}

			@Override
			public void onFailure(RequestError error)
			{
				listener.fbNeedShowRegister(registration);
			}
		});
	}

    /**
     * Runs only after a successful backend login. On success it clears the menu before it signals
     * fbLoginSuccess. On failure it falls back to registration.
     */
    private void makeUserDataRequest(final Registration registration)
    {
        UserDataRequest request = new UserDataRequest();
        ApiClient client = AppController.getApiClient();
        client.makeRequest(request, new ApiClient.RequestListener()
        {
            @Override
            public void onSuccess(BaseResponse response)
            {
                MenuManager.clearMenu();
                listener.fbLoginSuccess();
            }

            @Override
            public void onFailure(RequestError error)
            {
                listener.fbNeedShowRegister(registration);
            }
        });
    }

	/**
	 * Callbacks for the login flow. fbErrorWithMessage is never called from this class.
	 */
	public interface FbConnectListener
	{
		public void fbLoginSuccess();

		public void fbNeedShowRegister(Registration registration);

		public void fbErrorWithMessage(String errorString);
	}

}
