/*
 * Runs the email registration form. Fields are filled from a Registration handed in by start or by
 * a Facebook lookup, copied back into that same Registration on submit, checked by its own
 * validateFields and sent as a RegistrationRequest. The content field is the shared state every
 * step reads and writes, and initGUI must bind the views before setValues fills them. While a
 * request runs, the form fades out and a progress bar shows. Failure brings the form back; success
 * clears the stored session and menu, then an alert leads to EntranceActivity.
 */
package com.valnonix.newmoove.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.Constants;
import com.valnonix.newmoove.activity.BaseActivity;
import com.valnonix.newmoove.activity.menu.MainActivity;
import com.valnonix.newmoove.activity.menu.MenuManager;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.api.BaseResponse;
import com.valnonix.newmoove.api.facebook.FacebookManager;
import com.valnonix.newmoove.api.request.RegistrationRequest;
import com.valnonix.newmoove.dialog.CountryPickerDialog;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.model.Registration;
import com.valnonix.newmoove.model.RequestError;
import com.valnonix.newmoove.util.AlertUtils;
import com.valnonix.newmoove.util.ImageLoadTask;
import com.valnonix.newmoove.widget.alerts.SweetAlertDialog;
import com.newmoove.R;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Maps a clicked view id to the string resource that onInfoClick shows. SparseIntArray.get
     * returns 0 for an id missing from the table, so only listed ids should be routed there.
     */
    private static final SparseIntArray INFO_PAGES = new SparseIntArray() {{
            append(R.id.register_register_info_button, R.string.zetzt_reg);
            append(R.id.register_facebook_info_button, R.string.mit_facebook);
            append(R.id.register_guest_info_button, R.string.app_als_gast);
            append(R.id.register_select_email, R.string.registratiom_mail_info);
            append(R.id.register_info_button, R.string.app_als_gast);
            append(R.id.register_select_man_or_woman, R.string.registration_gender_inf);
    }};

    /**
     * Intent extra key under which start passes a Registration and onCreate reads it back.
     */
    public static final String REGISTRATION_KEY = "registration_key";
    /**
     * Gender codes stored as strings in Registration. OTHER_VALUE means no gender was chosen, and
     * for it setValues leaves both gender buttons unselected.
     */
    public static final String MAN_VALUE = "0";
    public static final String OTHER_VALUE = "-1";
    public static final String WOMAN_VALUE = "1";

    /**
     * Set when a Facebook login starts, so repeated taps do not start a second one. onResume
     * clears it, which allows another try after returning to this screen.
     */
    private boolean facebookClicked = false;
    private ScrollView scrollView;
    private EditText nameEditText;
    private EditText nicknameEditText;
    private EditText landEditText;
    private EditText emailEditText;
    private EditText emailConfirmEditText;
    private EditText passwordEditText;
    private EditText passwordConfirmEdit;
    /**
     * The registration being edited. It is set from the intent, replaced by a Facebook result or
     * created empty in onCreate, and it is written by setGender, the country picker and
     * collectData.
     */
    private Registration content;

    private ProgressBar progressBar;
    private ImageButton registerManSelect;
    private ImageButton registerWomanSelect;
    private SweetAlertDialog alertDialog;

    /**
     * A null registration adds no extra, so onCreate falls back to a blank Registration.
     */
    public static void start (Activity activity, Registration registration) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        if (registration != null) {
            intent.putExtra(REGISTRATION_KEY, registration);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        ImageView imageView = (ImageView) findViewById(R.id.image_view);
        new ImageLoadTask(getResources(), imageView, null).execute(R.drawable.bg_10);

        // Must run before any login starts. onActivityResult below forwards results to the same
        // manager so a login started from this screen can complete.
        FacebookManager.get().onCreate(savedInstanceState, this);
        initToolBar(true, false, R.string.title_activity_register);
        initGUI();

        // Runs after initGUI because setValues writes into the views bound there.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            content = (Registration) extras.get(REGISTRATION_KEY);
            setValues();
        }

        // Without the extra, content is still null here, so a blank object is made for later
        // writers to fill.
        if (content == null) {
            content = new Registration();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        facebookClicked = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookManager.get().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Frees the background bitmap. Any exception, such as when no bitmap drawable has been set
        // yet, is printed and ignored so teardown carries on.
        try {
            ImageView imageView = (ImageView) findViewById(R.id.image_view);
            BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
            Bitmap bitmap = bd.getBitmap();
            bitmap.recycle();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    private void initGUI() {
        scrollView = (ScrollView) findViewById(R.id.register_scroll_view);
        nameEditText = (EditText) findViewById(R.id.vovname_edit);
        nicknameEditText = (EditText) findViewById(R.id.nickname_edit);
        landEditText = (EditText) findViewById(R.id.land_edit);
        emailEditText = (EditText) findViewById(R.id.email_edit);
        emailConfirmEditText = (EditText) findViewById(R.id.email_confirm_edit);
        passwordEditText = (EditText) findViewById(R.id.password_edit);
        passwordConfirmEdit = (EditText) findViewById(R.id.password_confirm_edit);

        progressBar = (ProgressBar) findViewById(R.id.register_progress_bar);
        registerManSelect = (ImageButton) findViewById(R.id.register_man_select);
        registerWomanSelect = (ImageButton) findViewById(R.id.register_woman_select);

        findViewById(R.id.register_select_country).setOnClickListener(this);
        registerWomanSelect.setOnClickListener(this);
        registerManSelect.setOnClickListener(this);
        findViewById(R.id.register_select_man_or_woman).setOnClickListener(this);
        findViewById(R.id.register_show_register_button).setOnClickListener(this);
        findViewById(R.id.register_select_email).setOnClickListener(this);

        // These buttons are looked up with a null check, so the layout may leave any of them out
        // without a crash.
        ImageButton registerInfo = (ImageButton) findViewById(R.id.register_register_info_button);
        if (registerInfo != null)
            registerInfo.setOnClickListener(this);

        Button registerFb = (Button) findViewById(R.id.register_facebook_button);
        if (registerFb != null)
            registerFb.setOnClickListener(this);

        ImageButton infoButton = (ImageButton) findViewById(R.id.register_info_button);
        if (infoButton != null)
            infoButton.setOnClickListener(this);

        Button butGuest = (Button) findViewById(R.id.register_guest_button);
        if (butGuest != null)
            butGuest.setOnClickListener(this);

        ImageButton butRegistrationInfo = (ImageButton) findViewById(R.id.register_register_info_button);
        if (butRegistrationInfo != null)
            butRegistrationInfo.setOnClickListener(this);
    }

    /**
     * Gender example: a stored "1" calls setGender(true), which selects the woman button and
     * writes WOMAN_VALUE back into content.
     */
    private void setValues() {
        nameEditText.setText(content.getFirstName());
        nicknameEditText.setText(content.getNickName());
        emailEditText.setText(content.getEmail());
        emailConfirmEditText.setText(content.getEmailConfirm());
        String gender = content.getGender();
        if (!gender.equals(OTHER_VALUE)) setGender(gender.equals(WOMAN_VALUE));
    }

    private void onFacebookRegisterClick() {
        if (!facebookClicked) {
            facebookClicked = true;
            FacebookManager.FbConnectListener listener = new FacebookManager.FbConnectListener() {
                @Override
                public void fbLoginSuccess() {
                    // An account Facebook already knows logs in directly and goes to the main
                    // screen.
                    MainActivity.start(RegisterActivity.this);
                }

                @Override
                public void fbNeedShowRegister(Registration content) {
                    // The Facebook result replaces the whole Registration. setValues refills name,
                    // nickname and both email fields, but not the password or country; the chosen
                    // country, and the chosen gender when Facebook gives none, are carried over.
                    content.setSelectedCountryIndex(RegisterActivity.this.content.getSelectedCountryIndex());
                    if (content.getGender().equals(OTHER_VALUE)) content.setGender(RegisterActivity.this.content.getGender());
                    RegisterActivity.this.content = content;
                    setValues();
                }

                @Override
                public void fbErrorWithMessage(String errorString) {
                }
            };
            FacebookManager.get().makeLoginForActivity(this, listener);
        }
    }

    private void onInfoClick(int buttonId) {
        SweetAlertDialog.showPrettyDialog(this, null, getString(INFO_PAGES.get(buttonId)));
    }

    /**
     * Exactly one button ends up selected, and the stored code is read from the man button.
     * woman=false selects man and stores "0"; woman=true stores "1".
     */
    private void setGender(boolean woman) {
        registerWomanSelect.setSelected(woman);
        registerManSelect.setSelected(!woman);
        content.setGender(registerManSelect.isSelected() ? MAN_VALUE : WOMAN_VALUE);
    }

    private void showCountryPicker() {
        // The picker opens on the currently stored index. The chosen position is saved and also
        // indexes Constants.COUNTRY_TITLES for the visible text, so the indexes must match that
        // array.
        CountryPickerDialog dialog = CountryPickerDialog.newInstance(content.getSelectedCountryIndex());
        dialog.setListener(new CountryPickerDialog.CountryDialogListener() {
            @Override
            public void onCountrySelected(int position) {
                content.setSelectedCountryIndex(position);
                landEditText.setText(Constants.COUNTRY_TITLES[position]);
            }
        });
        dialog.show(getSupportFragmentManager(), "country_picker_tag");
    }

    /**
     * Reads every text field into content just before validation. Country and gender are not read
     * here because the picker and setGender have already written them.
     */
    private void collectData() {
        content.setFirstName(nameEditText.getText().toString());
        content.setNickName(nicknameEditText.getText().toString());
        content.setEmail(emailEditText.getText().toString());
        content.setEmailConfirm(emailConfirmEditText.getText().toString());
        content.setPassword(passwordEditText.getText().toString());
        content.setPasswordConfirm(passwordConfirmEdit.getText().toString());
    }

    private void makeRequest() {
        // Collects first so that validation and the request see what is on screen now.
        collectData();
        if (validateFields()) {
            // Hides the form and shows the progress bar while the request runs.
            enableInteraction(false);
            RegistrationRequest request = new RegistrationRequest(content);
            AppController.getApiClient().makeRequest(request, new ApiClient.RequestListener() {
                @Override
                public void onSuccess(BaseResponse response) {
                    // The new account starts with the menu cleared, abo status 0 and no stored
                    // session cookie. The alert text names the entered address, to which an
                    // activation link was sent.
                    MenuManager.clearMenu();
                    DataManager.setAboStatus(0);
                    DataManager.setSharedString(ApiClient.SESSION_COOKIE, null);

                    String text = "Du wurdest erfolgreich registriert. Bitte bestätige deine Registrierung mit dem Aktivierungslink, den wir dir an "
                                + content.getEmail() + " gesendet haben.";
                    Runnable action = new Runnable() {
                        @Override
                        public void run() {
                            // Tapping the alert moves on to EntranceActivity.
                            EntranceActivity.start(RegisterActivity.this);
                        }
                    };
                    AlertUtils.showAlert(RegisterActivity.this, null, text, action);
                }

                @Override
                public void onFailure(RequestError error) {
                    // Without a message no dialog is shown, but the form is brought back either
                    // way.
                    if (error.message != null) {
                        alertDialog = SweetAlertDialog.showPrettyDialog(RegisterActivity.this, null, error.message);
                    }
                    enableInteraction(true);
                }
            });
        }
    }

    /**
     * Registration.validateFields returns a string resource id for a problem, or 0 when valid. A
     * nonzero id is shown in a dialog kept in alertDialog, so onDestroy can dismiss it.
     */
    private boolean validateFields() {
        int errorStringId = content.validateFields();
        if (errorStringId != 0) {
            alertDialog = SweetAlertDialog.showPrettyDialog(this, null, getString(errorStringId));
        }
        return errorStringId == 0;
    }

    /**
     * Fades the scroll view to transparent or back to opaque, and shows the progress bar only
     * while the form is hidden.
     */
    public void enableInteraction(boolean enable) {
        scrollView.animate().alpha(enable ? 1.0f : 0.0f)
                .start();
        progressBar.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Ids without a case fall to default and do nothing.
        switch (view.getId()) {
            case R.id.register_select_country:
            case R.id.land_edit:
                showCountryPicker();
                break;
            case R.id.register_woman_select:
                setGender(true);
                break;
            case R.id.register_man_select:
                setGender(false);
                break;
            case R.id.register_select_man_or_woman:
            case R.id.register_select_email:
            case R.id.register_register_info_button:
            case R.id.register_info_button:
                onInfoClick(view.getId());
                break;
            case R.id.register_show_register_button:
                makeRequest();
                break;
            case R.id.register_facebook_button:
                onFacebookRegisterClick();
                break;
            case R.id.register_guest_button:
                // Guest entry sets abo status 0 before opening the main screen, the same as the
                // guest path in RegisterSelectActivity.
                DataManager.setAboStatus(0);
                MainActivity.start(this);
                break;
            default: break;
        }
    }
}
