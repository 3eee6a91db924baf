/*
 * Holds the list of open sessions in a single process-wide instance that is created when the class
 * loads. The only operation shown empties the list while holding the instance's lock.
 */
package com.server.auditor.ssh.client.session;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open terminal sessions, kept in memory.
 */
public class SessionManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns the
     * same object.
     */
    private static final SessionManager sInstance = new SessionManager();

    private final List<Object> mSessions = new ArrayList<>();

    public static SessionManager getInstance() {
        return sInstance;
    }

    /**
     * Synchronized, so clearing the list is serialized with any other synchronized access to the
     * same instance.
     */
    public synchronized void clearSessions() {
        mSessions.clear();
    }
}
