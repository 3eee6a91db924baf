package com.server.auditor.ssh.client.fragments.containers;

import android.support.v4.app.Fragment;

/**
 * A screen shown in the navigation drawer activity's content area; it names its own title.
 */
public abstract class BaseContainerFragment extends Fragment {
    /**
     * The title is returned as a resource id, not as text.
     */
    public abstract int getTitleResId();
}
