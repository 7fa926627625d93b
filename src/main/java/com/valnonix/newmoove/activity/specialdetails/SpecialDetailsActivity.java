/*
 * Shows a special program's image and description, and opens its detail page in a web view
 * activity on request. start places the SpecialProgram in the intent. getProgram reads it back
 * each time it is called, both when filling the views in onCreate and when the start button is
 * tapped. initGUI must run before setValues, which writes into the views it finds.
 */
package com.valnonix.newmoove.activity.specialdetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.valnonix.newmoove.AppController;
import com.valnonix.newmoove.activity.BaseActivity;
import com.valnonix.newmoove.activity.webview.WebViewActivity;
import com.valnonix.newmoove.model.SpecialProgram;
import com.newmoove.R;

public class SpecialDetailsActivity extends BaseActivity {
    private static final String KEY_PROGRAM = "program_key";


    private NetworkImageView imageView;
    private TextView textView;

    public static void start(Activity activity, SpecialProgram specialProgram) {
        Intent intent = new Intent(activity, SpecialDetailsActivity.class);
        intent.putExtra(KEY_PROGRAM, specialProgram);
        activity.startActivity(intent);
    }

    /**
     * Reads the extra on every call instead of keeping it in a field. If the activity was started
     * without the extra, it returns null.
     */
    public SpecialProgram getProgram() {
        return (SpecialProgram) getIntent().getSerializableExtra(KEY_PROGRAM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_details);
        initToolBar(true, R.string.title_activity_special_details);

        initGUI();
        setValues(getProgram());
        setListeners();
    }

    private void initGUI() {
        imageView = (NetworkImageView) findViewById(R.id.special_details_image_view);
        textView = (TextView) findViewById(R.id.special_details_title);
    }

    private void setListeners() {
        findViewById(R.id.special_details_start_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the program's detail URL, reusing this screen's title resource for the web
                // view's toolbar.
                WebViewActivity.start(SpecialDetailsActivity.this, getProgram().getDetailURL(), R.string.title_activity_special_details);
            }
        });

        setRightButtonClickListener();
    }

    private void setValues(SpecialProgram program) {
        // NetworkImageView fetches the image through the app-wide Volley image loader and fills
        // the view once the image arrives.
        imageView.setImageUrl(program.getImageSmallURL(), AppController.getImageLoader());
        textView.setText(program.getDescriptionBuilder());
    }
}
