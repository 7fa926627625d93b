/*
 * Shows a dialog with styled text and a single confirm button. The static factory stores the text
 * before calling show(), because show() runs onCreate, and onCreate reads that text to fill the
 * content view.
 */
package com.valnonix.newmoove.widget.alerts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.newmoove.R;

@SuppressWarnings("deprecation")
public class CourseDetailsAlert extends Dialog implements View.OnClickListener {
    private SpannableStringBuilder spannableContentText;

    public static CourseDetailsAlert showDialog(Context context, SpannableStringBuilder mess) {
        CourseDetailsAlert dialog = new CourseDetailsAlert(context);
        dialog.setCancelable(true);
        // The back key cancels the dialog, but a tap outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        // This has to be assigned before show(). If it is null or empty, the content TextView is
        // left as the layout defines it.
        dialog.spannableContentText = mess;
        dialog.show();
        return dialog;
    }

    public CourseDetailsAlert(Context context) {
        super(context, R.style.alert_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_course_details);

        TextView contentTextView = (TextView) findViewById(R.id.content_text);
        findViewById(R.id.confirm_button).setOnClickListener(this);

        if (!TextUtils.isEmpty(spannableContentText)) {
            contentTextView.setText(spannableContentText);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is given this listener, so every click dismisses the dialog.
        dismiss();
    }
}
