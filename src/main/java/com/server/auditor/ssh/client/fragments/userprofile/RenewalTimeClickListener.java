/*
 * Click listener for the renewal-time text that hands each click to the fragment's
 * onRenewalTimeClicked, which only sends an analytics event. The private constructor leaves create
 * as the way to build it.
 */
package com.server.auditor.ssh.client.fragments.userprofile;

import android.view.View;

final class RenewalTimeClickListener implements View.OnClickListener {

    private final UserProfileFragment userProfileFragment;

    private RenewalTimeClickListener(UserProfileFragment userProfileFragment) {
        this.userProfileFragment = userProfileFragment;
    }

    public static View.OnClickListener create(UserProfileFragment userProfileFragment) {
        return new RenewalTimeClickListener(userProfileFragment);
    }

    @Override
    public void onClick(View view) {
        userProfileFragment.onRenewalTimeClicked(view);
    }
}
