package com.server.auditor.ssh.client.app;

import android.app.Application;

/**
 * Sets up the app's shared components when the process starts.
 */
public class SshApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: load reads the preferences through AppComponents.
        AppComponents.initialize(this);
        AppSession.getInstance().load(AppComponents.getInstance().getPreferences());
    }
}
