/*
 * Holds the store name, purchase token, sku, payload and app package that the restore call sends;
 * Gson writes each under its annotated name, with the purchase token going out as token.
 */
package com.server.auditor.ssh.client.synchronization.api.models.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Links a store purchase token to the logged-in account.
 */
public class RestoreSubscription implements Serializable {
    @SerializedName("market")
    private String mMarket;
    @SerializedName("token")
    private String mPurchaseToken;
    @SerializedName("sku")
    private String mSku;
    @SerializedName("payload")
    private String mPayload;
    @SerializedName("app_package")
    private String mAppPackage;

    /**
     * Arguments are stored as given, with no checks.
     */
    public RestoreSubscription(String market, String purchaseToken, String sku, String payload,
                               String appPackage) {
        mMarket = market;
        mPurchaseToken = purchaseToken;
        mSku = sku;
        mPayload = payload;
        mAppPackage = appPackage;
    }
}
