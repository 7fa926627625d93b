package com.valnonix.newmoove.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.valnonix.newmoove.widget.alerts.SweetAlertDialog;

public class AlertUtils {

    /**
     * One-button alert; action runs once the alert is closed in any way. A null title shows none.
     */
    public static void showAlert(Activity activity, String title, String message, final Runnable action) {
        SweetAlertDialog dialog = SweetAlertDialog.showPrettyDialog(activity, title, message);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (action != null) {
                    action.run();
                }
            }
        });
    }
}
