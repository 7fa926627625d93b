/*
 * Shows a message dialog with an optional title and one confirm button. Each static factory stores
 * a title, plain or styled content, and in one case a click listener, before show(). The show()
 * call triggers onCreate, which copies only the non-empty values into the layout. Pressing confirm
 * dismisses the dialog, then passes the click to the listener if one was set.
 */
package com.valnonix.newmoove.widget.alerts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.newmoove.R;

@SuppressWarnings("deprecation")
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    private TextView titleTextView;
    private TextView contentTextView;

    private String titleText;
    private String contentText;
    private SpannableStringBuilder spannableContentText;
    private View.OnClickListener listener;

    /**
     * This overload sets no title, so onCreate removes the title view. It is also the only factory
     * that sets a listener.
     */
    public static SweetAlertDialog showPrettyDialog(Context context, String mess, View.OnClickListener listener) {
        SweetAlertDialog dialog = new SweetAlertDialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.listener = listener;
        dialog.contentText = mess;
        dialog.show();

        return dialog;
    }

    public static SweetAlertDialog showPrettyDialog(
            Context context, String title, String mess) {
        SweetAlertDialog dialog = new SweetAlertDialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.titleText = title;
        dialog.contentText = mess;
        dialog.show();

        return dialog;
    }

    /**
     * Passes a null title to the three-argument overload, which gives the same layout without a
     * title.
     */
    public static SweetAlertDialog showPrettyDialog(Context context, String mess) {
        return showPrettyDialog(context, null, mess);
    }

    public static SweetAlertDialog showPrettyDialog(
            Context context, String title, SpannableStringBuilder mess) {
        SweetAlertDialog dialog = new SweetAlertDialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.titleText = title;
        dialog.spannableContentText = mess;
        dialog.show();

        return dialog;
    }

    public SweetAlertDialog(Context context) {
        super(context, R.style.alert_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        titleTextView = (TextView) findViewById(R.id.title_text);
        contentTextView = (TextView) findViewById(R.id.content_text);
        findViewById(R.id.confirm_button).setOnClickListener(this);

        // These two checks run in order. If both plain and styled content were set, the styled
        // text would win because it is applied second. If neither is set, the content view keeps
        // the visibility the layout gives it.
        if (!TextUtils.isEmpty(contentText)) {
            showContentText(true);
            contentTextView.setText(contentText);
        }

        if (!TextUtils.isEmpty(spannableContentText)) {
            showContentText(true);
            contentTextView.setText(spannableContentText);
        }

        // A null or empty title removes the title view from its LinearLayout parent, instead of
        // leaving it blank, so it takes up no space.
        if (TextUtils.isEmpty(titleText) || titleText.length() == 0) {
            LinearLayout base = (LinearLayout) findViewById(R.id.loading);
            base.removeView(titleTextView);
        } else {
            titleTextView.setText(titleText);
        }
    }

    /**
     * contentTextView stays null until onCreate has run, so this can only be called after show().
     */
    public void showContentText(boolean isShow) {
        contentTextView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, then hands the confirm button view to the caller's listener.
        dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
