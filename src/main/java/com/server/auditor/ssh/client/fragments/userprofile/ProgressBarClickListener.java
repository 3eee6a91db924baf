/*
 * Click listener for the subscription progress bar that hands each click and its view to the
 * fragment's onProgressBarClicked, which only sends an analytics event. It is built through
 * create.
 */
package com.server.auditor.ssh.client.fragments.userprofile;

import android.view.View;

final class ProgressBarClickListener implements View.OnClickListener {

    private final UserProfileFragment userProfileFragment;

    private ProgressBarClickListener(UserProfileFragment userProfileFragment) {
        this.userProfileFragment = userProfileFragment;
    }

    public static View.OnClickListener create(UserProfileFragment userProfileFragment) {
        return new ProgressBarClickListener(userProfileFragment);
    }

    @Override
    public void onClick(View view) {
        userProfileFragment.onProgressBarClicked(view);
    }
}
