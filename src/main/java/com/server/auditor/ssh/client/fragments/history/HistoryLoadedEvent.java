package com.server.auditor.ssh.client.fragments.history;

/**
 * Posted on the event bus when a page of connection history has been loaded.
 */
public class HistoryLoadedEvent {
    /**
     * Whether a further page is available after the one that was just loaded.
     */
    private final boolean mIsNextPageExist;

    public HistoryLoadedEvent(boolean isNextPageExist) {
        mIsNextPageExist = isNextPageExist;
    }

    public boolean isNextPageExist() {
        return mIsNextPageExist;
    }
}
