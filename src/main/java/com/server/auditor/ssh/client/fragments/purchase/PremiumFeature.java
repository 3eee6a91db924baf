/*
 * Holds the string and drawable resource ids for one Go Pro feature, for PremiumFeatureAdapter to
 * read when it binds its rows. Each value is fixed at construction and only read back through the
 * getters.
 */
package com.server.auditor.ssh.client.fragments.purchase;

/**
 * One feature of the Go Pro list: icon, title, short and long description, and an optional
 * screenshot (0 when there is none).
 */
public class PremiumFeature {

    private final int mIconResId;
    private final int mTitleResId;
    private final int mDescriptionResId;
    private final int mChildDescriptionResId;
    /**
     * Zero means the feature has no screenshot; the adapter hides the image view in that case.
     */
    private final int mScreenshotResId;

    public PremiumFeature(int iconResId, int titleResId, int descriptionResId, int childDescriptionResId) {
        // Passes 0 as the screenshot, so a feature built this way shows only text when expanded.
        this(iconResId, titleResId, descriptionResId, childDescriptionResId, 0);
    }

    public PremiumFeature(int iconResId, int titleResId, int descriptionResId, int childDescriptionResId,
                          int screenshotResId) {
        mIconResId = iconResId;
        mTitleResId = titleResId;
        mDescriptionResId = descriptionResId;
        mChildDescriptionResId = childDescriptionResId;
        mScreenshotResId = screenshotResId;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public int getDescriptionResId() {
        return mDescriptionResId;
    }

    public int getChildDescriptionResId() {
        return mChildDescriptionResId;
    }

    public int getScreenshotResId() {
        return mScreenshotResId;
    }
}
