/*
 * Carries the signup body: the username, the password and its confirmation, then the same store
 * fields as RestoreSubscription. The constructor stores every argument unchecked, so its eight
 * String parameters must be passed in the declared order, because swapping two still compiles.
 */
package com.server.auditor.ssh.client.synchronization.api.models.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A new account as sent to the signup call; a purchase token in it links a bought subscription.
 */
public class User implements Serializable {
    @SerializedName("username")
    private String mUsername;
    @SerializedName("password")
    private String mPassword;
    @SerializedName("password_confirm")
    private String mPasswordConfirm;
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
     * With no purchase, null store arguments are left out of the JSON under Gson's default
     * settings.
     */
    public User(String username, String password, String passwordConfirm, String market,
                String purchaseToken, String sku, String payload, String appPackage) {
        mUsername = username;
        mPassword = password;
        mPasswordConfirm = passwordConfirm;
        mMarket = market;
        mPurchaseToken = purchaseToken;
        mSku = sku;
        mPayload = payload;
        mAppPackage = appPackage;
    }
}
