package com.server.auditor.ssh.client.fragments.common;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.server.auditor.ssh.client.R;

/**
 * Gives a fragment's root view the app's content background, so it hides what lies below it.
 */
public final class FragmentViewDecorator {
    /**
     * This is a static helper and is never instantiated.
     */
    private FragmentViewDecorator() {
    }

    public static void decorate(View rootView) {
        // This replaces any background already set on the view.
        rootView.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.content_background));
    }
}
