package com.server.auditor.ssh.client.utils.dialogs;

import android.app.AlertDialog;
import android.view.View;

import com.server.auditor.ssh.client.R;

/**
 * Fills an AlertDialog.Builder with the title and message of one of the app's common dialogs;
 * the caller adds the buttons.
 */
public class DialogBuilderWrapper {

    /**
     * Every method changes this same builder and returns it. A second call on one wrapper
     * overwrites the title set by the first.
     */
    private final AlertDialog.Builder builder;

    public DialogBuilderWrapper(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    public AlertDialog.Builder getAuthBlockedBuilder() {
        return builder.setTitle(R.string.auth_blocked_title).setMessage(R.string.auth_blocked_message);
    }

    public AlertDialog.Builder prepareLogoutDialog() {
        return builder.setTitle(R.string.logout_dialog_title).setMessage(R.string.logout_dialog_message);
    }

    /**
     * The reload confirmation: its title above the given view.
     */
    public AlertDialog.Builder prepareWithView(View view) {
        // Sets no message, so a message set earlier on this builder stays.
        return builder.setTitle(R.string.reload_dialog_title).setView(view);
    }
}
