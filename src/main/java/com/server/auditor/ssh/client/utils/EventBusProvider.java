package com.server.auditor.ssh.client.utils;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus; events may be posted from any thread.
 */
public class EventBusProvider {
    /**
     * ANY turns off Otto's thread check; handlers run on the posting thread.
     */
    private static final Bus sBus = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return sBus;
    }
}
