/*
 * Shows a single text line saying whether the logged-in user's profile has two-factor
 * authentication on or off. It reads the session profile when it is built and again on each
 * refresh; it never watches the profile for changes.
 */
package com.server.auditor.ssh.client.fragments.userprofile.user2fa;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppSession;

/**
 * The account screen's row that shows whether two-factor authentication is on for the account.
 */
public class UserPfofile2faLayout extends LinearLayout {
    private final TextView mStateView;

    public UserPfofile2faLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStateView = new TextView(context);
        addView(mStateView);
        // Reads AppSession's user profile during construction, so inflating this view assumes a
        // profile is already present.
        refresh();
    }

    /**
     * Call again after the profile changes; the text otherwise keeps the state it had when last
     * read.
     */
    public void refresh() {
        mStateView.setText(AppSession.getInstance().getUserProfile().isTwoFactorEnabled()
                ? R.string.two_factor_on : R.string.two_factor_off);
    }
}
