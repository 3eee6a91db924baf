/*
 * Click listener that passes each click, along with the clicked view, to the fragment's
 * openProScreen. The private constructor means instances come only from create.
 */
package com.server.auditor.ssh.client.fragments.userprofile;

import android.view.View;

final class OpenProClickListener implements View.OnClickListener {

    private final UserProfileFragment fragment;

    private OpenProClickListener(UserProfileFragment userProfileFragment) {
        this.fragment = userProfileFragment;
    }

    public static View.OnClickListener create(UserProfileFragment fragment) {
        return new OpenProClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.openProScreen(v);
    }
}
