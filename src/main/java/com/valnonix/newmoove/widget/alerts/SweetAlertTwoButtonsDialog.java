/*
 * showPrettyDialog stores title, message and listener in fields and then calls show; the first
 * show runs onCreate, which inflates the layout, copies those fields into its views and routes
 * both buttons to onClick, so the fields must be set before show.
 */
package com.valnonix.newmoove.widget.alerts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.newmoove.R;

/**
 * Title, message, a confirm and a cancel button. Confirm dismisses and then hands the confirm
 * button view to the listener; cancel only dismisses.
 */
public class SweetAlertTwoButtonsDialog extends Dialog implements View.OnClickListener {
    private String titleText;
    private String contentText;
    private View.OnClickListener listener;

    public static SweetAlertTwoButtonsDialog showPrettyDialog(Context context, String title, String mess, View.OnClickListener listener) {
        SweetAlertTwoButtonsDialog dialog = new SweetAlertTwoButtonsDialog(context);
        // Back cancels the dialog, but a tap outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.titleText = title;
        dialog.contentText = mess;
        dialog.listener = listener;
        dialog.show();

        return dialog;
    }

    public SweetAlertTwoButtonsDialog(Context context) {
        super(context, R.style.alert_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_two_buttons_dialog);

        ((TextView) findViewById(R.id.title_text)).setText(titleText);
        ((TextView) findViewById(R.id.content_text)).setText(contentText);
        findViewById(R.id.confirm_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means anything the listener opens appears after this dialog is gone;
        // with a null listener, confirm behaves like cancel.
        dismiss();
        if (v.getId() == R.id.confirm_button && listener != null) {
            listener.onClick(v);
        }
    }
}
