/*
 * Shows a dialog with three buttons: close, register and facebook register. Every press first
 * dismisses the dialog. The last two buttons then call registerClick or facebookRegisterClick on
 * the listener that the static factory stored before show().
 */
package com.valnonix.newmoove.widget.alerts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.newmoove.R;

public class GotoRegisterDialog extends Dialog implements View.OnClickListener {

    public static GotoRegisterDialog showPrettyDialog(Context context, GoToRegisterListener listener) {
        GotoRegisterDialog dialog = new GotoRegisterDialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // The listener may be null, and then every button only dismisses the dialog.
        dialog.listener = listener;
        dialog.show();

        return dialog;
    }

    private GoToRegisterListener listener;

    public GotoRegisterDialog(Context context) {
        super(context, R.style.AppTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.alert_go_register_dialog);

        findViewById(R.id.register_close_button).setOnClickListener(this);
        findViewById(R.id.register_register_button).setOnClickListener(this);
        findViewById(R.id.register_facebook_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the listener check, so the dialog closes even with no listener.
        // The close button matches neither id, so it never reaches the listener.
        dismiss();
        if (listener != null) {
            if (v.getId() == R.id.register_register_button) {
                listener.registerClick();
            } else if (v.getId() == R.id.register_facebook_button) {
                listener.facebookRegisterClick();
            }
        }
    }

    public interface GoToRegisterListener {
        void registerClick();
        void facebookRegisterClick();
    }
}
