/*
 * Wraps one ProgressDialog built in the constructor; show, dismiss and isShowing all act on that
 * same instance.
 */
package com.server.auditor.ssh.client.utils.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * A spinner dialog with a message, shown while a request runs.
 */
public class LoadingDialog {

    private final ProgressDialog dialog;

    public LoadingDialog(Context context, String title, String message, boolean cancelable) {
        dialog = new ProgressDialog(context);
        // A null or empty title leaves the dialog without one; the two-argument constructor passes
        // "" for exactly this.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
    }

    public LoadingDialog(Context context, String message) {
        this(context, "", message, false);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Dismissing only while showing means a second dismiss, or one before show, does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
