/*
 * A single shared tracker turns each usage hit into one formatted line and passes it to
 * DebugLogger.debug under the tag "Analytics"; no other state is kept between calls.
 */
package com.server.auditor.ssh.client.utils.analytics;

import com.server.auditor.ssh.client.utils.logging.DebugLogger;

/**
 * Usage hits (events, screens, timings, purchases); each one is written to the debug log, as there
 * is no analytics service.
 */
public class AnalyticsTracker {
    private static final String TAG = "Analytics";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final AnalyticsTracker sInstance = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return sInstance;
    }

    public void sendEvent(String category, String action, String label, long value) {
        // String.format prints a null category, action or label as "null" rather than failing.
        DebugLogger.debug(TAG, String.format("event %s / %s / %s / %d", category, action, label, value));
    }

    public void sendScreenView(String screenName) {
        DebugLogger.debug(TAG, "screen " + screenName);
    }

    public void sendTiming(String category, String name, long millis) {
        DebugLogger.debug(TAG, String.format("timing %s / %s: %d ms", category, name, millis));
    }

    public void sendPurchase(String sku, double price) {
        // %.2f rounds to two decimals in the default locale, e.g. 4.5 prints as "4.50", or "4,50"
        // where a comma is the decimal separator.
        DebugLogger.debug(TAG, String.format("purchase %s for %.2f", sku, price));
    }
}
