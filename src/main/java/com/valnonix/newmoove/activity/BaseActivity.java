package com.valnonix.newmoove.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valnonix.newmoove.AppConfig;
import com.valnonix.newmoove.activity.menu.MainActivity;
import com.valnonix.newmoove.widget.alerts.SweetAlertDialog;
import com.newmoove.R;

/**
 * Base for the app's activities. It applies the orientation rules and manages the custom toolbar
 * and the error dialog.
 */
public abstract class BaseActivity extends ActionBarActivity {
    protected Toolbar toolbar;
    protected TextView toolbarTitle;
    protected ImageButton toolbarLeftButton;
    protected ImageButton toolbarRightButton;

    private SweetAlertDialog errorDialog;

    @Override
    public void setTheme(int resId) {
        super.setTheme(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so every subclass gets the orientation from AppConfig before
        // building its own UI.
        AppConfig.setupOrientation(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow closes the current activity.
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * This function initializes Tool Bar
     *
     * @param hasBackButton  this is a boolean value for back button if this is true it will show back button on Tool Bar.
     * @param hasRightButton whether the right button is visible.
     * @param titleId        string resource id of the title shown on Tool Bar.
     */
    protected void initToolBar(boolean hasBackButton, boolean hasRightButton, int titleId) {
        // The layout must be set before this call, because the views are looked up by id.
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbarTitle = (TextView) findViewById(R.id.tool_bar_title);
        toolbarLeftButton = (ImageButton) findViewById(R.id.tool_bar_left_button);
        toolbarRightButton = (ImageButton) findViewById(R.id.tool_bar_right_button);
        // INVISIBLE rather than GONE keeps the button's space, so the title does not shift.
        toolbarRightButton.setVisibility(hasRightButton ? View.VISIBLE : View.INVISIBLE);
        if (!hasBackButton) {
            toolbarLeftButton.setVisibility(View.VISIBLE);
        }

        toolbarTitle.setText(titleId);
        // Removing the default start inset lets the custom views line up with the toolbar edges.
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the text is shown in toolbarTitle instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(hasBackButton);

    }

    /**
     * This function initializes Tool Bar with a visible right button
     *
     * @param hasBackButton this is a boolean value for back button if this is true it will show back button on Tool Bar.
     * @param titleId       string resource id of the title shown on Tool Bar.
     */
    protected void initToolBar(boolean hasBackButton, int titleId) {
        initToolBar(hasBackButton, true, titleId);

    }

    protected void setVisibleButton(boolean isVisible) {
        // toolbarRightButton is assigned only in initToolBar, so call that first.
        toolbarRightButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setToolbarTitle(int titleId) {
        toolbarTitle.setText(titleId);
    }

    public void setLeftButtonClickListener(View.OnClickListener clickListener) {
        if (toolbarLeftButton != null) {
            toolbarLeftButton.setOnClickListener(clickListener);
        }
    }

    public void setRightButtonClickListener() {

        if (toolbarRightButton != null) {
            toolbarRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The default action for the right button opens MainActivity.
                    MainActivity.start(BaseActivity.this);

                }
            });
        }
    }

    public void setRightButtonClickListener(View.OnClickListener clickListener) {
        if (toolbarRightButton != null) {
            toolbarRightButton.setOnClickListener(clickListener);
        }
    }

    public void showError(int text) {
        // Only one error dialog is shown at a time; a new error arriving while one is open is
        // dropped.
        if (errorDialog == null || !errorDialog.isShowing()) {
            errorDialog = SweetAlertDialog.showPrettyDialog(this, getString(text));
        }
    }

    public void showError(int title, int text) {
        if (errorDialog == null || !errorDialog.isShowing()) {
            errorDialog = SweetAlertDialog.showPrettyDialog(this, getString(title), getString(text));
        }
    }
}
