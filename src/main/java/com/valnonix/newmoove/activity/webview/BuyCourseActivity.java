/*
 * Shows a purchase screen with a toolbar whose title comes from a string resource, and a buy
 * button that opens the registration screen with a null second argument.
 */
package com.valnonix.newmoove.activity.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valnonix.newmoove.activity.BaseActivity;
import com.valnonix.newmoove.activity.login.RegisterActivity;
import com.newmoove.R;

public class BuyCourseActivity extends BaseActivity {

    /**
     * Opens this screen from the given activity with a plain Intent that carries no extras, so
     * onCreate reads no input.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BuyCourseActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_course);
        initToolBar(true, R.string.buy_course_title);
        setRightButtonClickListener();
        findViewById(R.id.buy_course_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.start(BuyCourseActivity.this, null);
            }
        });
    }



}
