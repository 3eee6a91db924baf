/*
 * Shows a dialog that asks for a two-factor code and reports each valid entry to a callback, while
 * leaving the dialog open. The caller then drives that same dialog through setProgressVisible,
 * showError and dismiss. All of these act on the dialog, field and progress bar from the latest
 * requestCode, and they do nothing once dismiss has cleared those references.
 */
package com.server.auditor.ssh.client.fragments.userprofile.user2fa;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.validation.TextFieldValidator;

/**
 * Asks for a two-factor code. The dialog stays open after OK until the caller dismisses it, so
 * a wrong code can be shown on the field and entered again.
 */
public class TwoFactorAuthHelper {

    public interface TwoFactorCodeCallback {
        void onCodeEntered(String code);
    }

    private final Context context;
    private AlertDialog dialog;
    private EditText codeField;
    private ProgressBar progressBar;

    public TwoFactorAuthHelper(Context context) {
        this.context = context;
    }

    public void requestCode(final TwoFactorCodeCallback callback) {
        // Closes any dialog still open from an earlier request, so only one is live and the fields
        // below always point into the visible dialog.
        dismiss();
        View view = View.inflate(context, R.layout.two_factor_code_dialog, null);
        codeField = (EditText) view.findViewById(R.id.editTextTwoFactorCode);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarTwoFactor);
        final TextFieldValidator validator = new TextFieldValidator(codeField);
        // The buttons get null listeners. Cancel keeps its default behaviour and just closes the
        // dialog, without calling the callback.
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.two_factor_dialog_title)
                .setMessage(R.string.two_factor_dialog_message)
                .setView(view)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
        // Set after show(), as a builder listener would close the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // An empty field shows the required-field error and sends nothing. Each press on a
            // non-empty field calls the callback again, so the caller should guard against
            // repeated submits.
            if (validator.validate(R.string.required_field, text -> !TextUtils.isEmpty(text))) {
                callback.onCodeEntered(codeField.getText().toString().trim());
            }
        });
    }

    public void setProgressVisible(boolean visible) {
        // Does nothing before the first requestCode or after dismiss, when progressBar is null.
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showError(String error) {
        if (dialog != null && dialog.isShowing()) {
            // Shows the error on the code field while the dialog is open, so the user can correct
            // the code and press OK again. It is ignored once the dialog is gone.
            codeField.setError(error);
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The references are cleared even when the dialog was already closed, for example by
        // Cancel, so later calls find nothing to act on.
        dialog = null;
        codeField = null;
        progressBar = null;
    }
}
