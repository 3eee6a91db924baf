package com.server.auditor.ssh.client.synchronization.handleresponse;

import android.os.Bundle;

/**
 * Gets the sync service's results on the main thread: the HTTP code and a bundle naming the
 * action ("bundle_action") with its outcome.
 */
public interface SyncCallbackResultReceiver {
    /**
     * The "bundle_action" entry in resultData tells which request this result belongs to.
     */
    void onServiceCallback(int httpCode, Bundle resultData);
}
