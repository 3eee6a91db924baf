/*
 * Listens for shared preference changes on behalf of UserProfileFragment and reacts only to the
 * SA_UPD_AT_TIME key. On that key it unregisters the fragment's current listener and clears the
 * field, then redraws the subscription view if the fragment is still attached.
 */
package com.server.auditor.ssh.client.fragments.userprofile;

import android.content.SharedPreferences;

import com.server.auditor.ssh.client.utils.logging.DebugLogger;

final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final UserProfileFragment fragment;

    private PreferenceChangeListener(UserProfileFragment fragment) {
        this.fragment = fragment;
    }

    public static SharedPreferences.OnSharedPreferenceChangeListener create(UserProfileFragment fragment) {
        return new PreferenceChangeListener(fragment);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if(key.equals("SA_UPD_AT_TIME")){
            DebugLogger.debug("testuserprofilefragment", "on preferences change");
            // updateSubscriptionView registers a fresh listener through getDaysUntilRenewal, so
            // the old one is dropped and the field cleared first to keep them from piling up.
            if(fragment.preferenceListener != null) {
                fragment.preferences.unregisterOnSharedPreferenceChangeListener(fragment.preferenceListener);
                fragment.preferenceListener = null;
            }
            // isAdded keeps getString and getContext inside updateSubscriptionView from running on
            // a detached fragment; when skipped, no new listener is registered.
            if(fragment.isAdded()) {
                fragment.updateSubscriptionView();
            }
        }
    }
}
