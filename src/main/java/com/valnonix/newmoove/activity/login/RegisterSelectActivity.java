/*
 * Start screen offering three ways in: the email form in RegisterActivity with nothing prefilled,
 * a Facebook login, or guest mode. A Facebook account that still needs registering is passed to
 * RegisterActivity as a prefilled Registration, while a known one goes straight to MainActivity.
 * Info buttons show text looked up in INFO_PAGES. onActivityResult forwards results to
 * FacebookManager so a login started here can finish.
 */
package com.valnonix.newmoove.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.valnonix.newmoove.activity.BaseActivity;
import com.valnonix.newmoove.activity.menu.MainActivity;
import com.valnonix.newmoove.api.facebook.FacebookManager;
import com.valnonix.newmoove.manager.DataManager;
import com.valnonix.newmoove.model.Registration;
import com.valnonix.newmoove.util.ImageLoadTask;
import com.valnonix.newmoove.widget.alerts.SweetAlertDialog;
import com.newmoove.R;

public class RegisterSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Same id-to-string table as in RegisterActivity. setListeners binds three of these ids, the
     * register, Facebook and guest info buttons.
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
     * Blocks a second Facebook login while one is pending. onResume resets it so the user can try
     * again after coming back.
     */
    private boolean facebookClicked = false;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RegisterSelectActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookManager.get().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_select);

        ImageView imageView = (ImageView) findViewById(R.id.image_view);
        new ImageLoadTask(getResources(), imageView, null).execute(R.drawable.bg_10);
        FacebookManager.get().onCreate(savedInstanceState, this);

        initToolBar(true, false, R.string.title_activity_register_select);
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        facebookClicked = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the background bitmap so its memory is freed when the screen closes. Left
        // before the background has loaded, the view has no drawable yet.
        ImageView imageView = (ImageView) findViewById(R.id.image_view);
        BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
        if (bd != null) {
            Bitmap bitmap = bd.getBitmap();
            bitmap.recycle();
        }
        System.gc();
    }

    /**
     * Every view looked up here must exist in activity_register_select, since unlike
     * RegisterActivity there is no null check.
     */
    private void setListeners() {
        findViewById(R.id.register_register_button).setOnClickListener(this);
        findViewById(R.id.register_facebook_button).setOnClickListener(this);
        findViewById(R.id.register_guest_button).setOnClickListener(this);
        findViewById(R.id.register_register_info_button).setOnClickListener(this);
        findViewById(R.id.register_facebook_info_button).setOnClickListener(this);
        findViewById(R.id.register_guest_info_button).setOnClickListener(this);
    }

    private void onRegisterClick() {
        // Passing null starts RegisterActivity with no extra, so it builds an empty Registration.
        RegisterActivity.start(this, null);
    }

    private void onFacebookRegisterClick() {
        if (!facebookClicked) {
            facebookClicked = true;
            FacebookManager.FbConnectListener listener = new FacebookManager.FbConnectListener() {

                @Override
                public void fbNeedShowRegister(Registration content) {
                    // Hands the Facebook data to the form screen, which fills name, nickname and
                    // both email fields from it.
                    RegisterActivity.start(RegisterSelectActivity.this, content);
                }

                @Override
                public void fbLoginSuccess() {
                    MainActivity.start(RegisterSelectActivity.this);
                }

                @Override
                public void fbErrorWithMessage(String errorString) {}
            };
            FacebookManager.get().makeLoginForActivity(this, listener);
        }
    }

    private void onGuestModeClick() {
        // Guest mode resets abo status to 0 before the main screen opens.
        DataManager.setAboStatus(0);
        MainActivity.start(this);
    }

    private void onInfoClick(int buttonId) {
        SweetAlertDialog.showPrettyDialog(this, null, getString(INFO_PAGES.get(buttonId)));
    }

    @Override
    public void onClick(View view) {
        // Ids not listed fall to default and do nothing. All info ids share onInfoClick, which
        // picks the text by id.
        switch (view.getId()) {
            case R.id.register_register_button:
                onRegisterClick();
                break;
            case R.id.register_facebook_button:
                onFacebookRegisterClick();
                break;
            case R.id.register_guest_button:
                onGuestModeClick();
                break;
            case R.id.register_select_email:
            case R.id.register_register_info_button:
            case R.id.register_info_button:
            case R.id.register_facebook_info_button:
            case R.id.register_guest_info_button:
                onInfoClick(view.getId());
                break;
            default: break;
        }
    }
}
