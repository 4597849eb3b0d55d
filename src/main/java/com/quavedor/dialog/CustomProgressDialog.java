package com.quavedor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The loading dialog shown while a request runs; the back key does not close it.
 */
public class CustomProgressDialog extends Dialog {
    private static CustomProgressDialog sDialog;

    private CustomProgressDialog(Context context) {
        super(context);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }

    public static void showLoading(Context context) {
        stopLoading();
        sDialog = new CustomProgressDialog(context);
        sDialog.show();
    }

    public static void stopLoading() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }
}
