/*
 * Login screen that checks email and password locally, then passes them to UserManager and reacts
 * to its callbacks. The button click and Done or Enter in the password field both go through
 * login(), which sends a request only when validateFields reports no error. Otherwise a dialog
 * shows the first rule that failed. enableInteraction with false fades the form out and shows the
 * progress bar, and true reverses that; onDestroy recycles the background bitmap and closes the
 * stored dialog.
 */
package com.valnonix.newmoove.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnonix.newmoove.activity.BaseActivity;
import com.valnonix.newmoove.activity.menu.MainActivity;
import com.valnonix.newmoove.manager.UserManager;
import com.valnonix.newmoove.manager.UserManagerInterface;
import com.valnonix.newmoove.util.ImageLoadTask;
import com.valnonix.newmoove.util.Utils;
import com.valnonix.newmoove.widget.alerts.SweetAlertDialog;
import com.newmoove.R;

/**
 * Login activity. App login screen.
 */
public class LoginActivity extends BaseActivity implements UserManagerInterface {

    private EditText emailEditText;
    private EditText passwordEditText;
    private Button loginButton;
    private ProgressBar progressBar;

    /**
     * The last dialog opened by validateFields, kept so onDestroy can dismiss it.
     */
    private SweetAlertDialog dialog;

    private UserManager manager;

    /**
     * Plain intent; the entrance screen stays below, so back returns to it.
     */
    public static void start(final Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        final ImageView imageBackground = (ImageView) findViewById(R.id.image_view);
        new ImageLoadTask(getResources(), imageBackground, null).execute(R.drawable.bg_10);

        manager = new UserManager(this);

        initGUI();
        initToolBar(true, false, R.string.title_activity_login);
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any failure here, such as a missing drawable or one that is not a BitmapDrawable, is
        // caught and printed, so the steps after it still run.
        try {
            final Bitmap bitmap = ((BitmapDrawable) ((ImageView) findViewById(R.id.image_view)).getDrawable()).getBitmap();
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();

        // Dismisses any validation dialog still attached to this activity's window as the activity
        // goes away.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void initGUI() {
        emailEditText = (EditText) findViewById(R.id.login_email_edit_text);
        passwordEditText = (EditText) findViewById(R.id.login_password_edit_text);
        loginButton = (Button) findViewById(R.id.login_login_button);
        progressBar = (ProgressBar) findViewById(R.id.login_progress_bar);
    }

    private void setListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                login();
            }
        });

        // Submits either on the keyboard's Done action or on an Enter key-down. Other actions come
        // without a key event and return false so default handling goes on.
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, final int actionId,
                                          final KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                                keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    login();
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void login() {
        if (validateFields()) {
            // Text is read only after validation passes, and the email field is sent as the
            // username.
            final String username = emailEditText.getText().toString();
            final String password = passwordEditText.getText().toString();
            manager.makeLoginRequest(username, password);
        }
    }

    private boolean validateFields() {
        // 0 stands for no error, since Android resource ids are never 0. Checks stop at the first
        // failure in this order: empty email, empty password, bad email format. For example, with
        // both fields empty only the email error is shown.
        int errorStringId = 0;
        if (Utils.isEmpty(emailEditText)) {
            errorStringId = R.string.login_error_email_empty;
        } else if (Utils.isEmpty(passwordEditText)) {
            errorStringId = R.string.login_error_password_empty;
        } else if (!Utils.isValidEmailAddress(emailEditText.getText().toString())) {
            errorStringId = R.string.login_error_email_format_wrong;
        }
        if (errorStringId != 0) {
            dialog = SweetAlertDialog.showPrettyDialog(this, null, getString(errorStringId));
        }
        return errorStringId == 0;
    }

    @Override
    public void enableInteraction(final boolean enable) {
        loginButton.setEnabled(enable);
        emailEditText.setEnabled(enable);
        passwordEditText.setEnabled(enable);

        // With enable false the fields are disabled and fade to fully transparent while the
        // progress bar appears.
        passwordEditText.animate().alpha(enable ? 1F : 0F).start();
        emailEditText.animate().alpha(enable ? 1F : 0F).start();
        loginButton.animate().alpha(enable ? 1F : 0F).start();

        progressBar.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    @Override
    public void startNextActivity() {
        MainActivity.start(this);
    }

    @Override
    public void showError(final String errorMessage) {
        // Shows the message from the manager in a dialog that is not stored in the dialog field.
        SweetAlertDialog.showPrettyDialog(this, null, errorMessage);
    }

}
