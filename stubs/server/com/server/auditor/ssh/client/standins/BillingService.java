/*
 * Stand-in for the Play billing service (the Play Store app's in-app billing), in-process under
 * Robolectric: register() makes bindService with the billing bind intent connect to it.
 * It prices any asked SKU at one price, owns nothing and answers a buy as cancelled (1) unless
 * the test's own call sets it paid. A paid buy makes the SKU owned with a purchase token it
 * generates; the test hands buyResult() back as the purchase screen's result. The account server
 * stand-in asks isPurchased(token), as a real one asks the store, before it grants a subscription.
 */
package com.server.auditor.ssh.client.standins;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BillingService extends IInAppBillingService.Stub {

    private static final String PLAY_PACKAGE = "com.android.vending";

    private final Application mApplication;
    private static final Set<String> sPurchaseTokens = ConcurrentHashMap.newKeySet();
    private final ArrayList<String> mOwnedSkus = new ArrayList<>();
    private final ArrayList<String> mOwnedData = new ArrayList<>();
    private volatile String mPrice = "$9.99";
    private volatile boolean mPaid;
    private volatile String mPurchaseData;

    private BillingService(Application application) {
        mApplication = application;
    }

    /** Makes a bind with the billing intent connect to a new billing service, which it returns. */
    public static BillingService register(Application application) {
        BillingService service = new BillingService(application);
        Intent bindIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage(PLAY_PACKAGE);
        Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(PLAY_PACKAGE, BillingService.class.getName()), service);
        return service;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    /** Whether a buy goes through (the user pays) or is cancelled. */
    public void setPaid(boolean paid) {
        mPaid = paid;
    }

    /** Makes the SKU owned, as if bought earlier; returns its purchase data. */
    public synchronized String own(String sku) {
        String data = purchaseData(sku);
        mOwnedSkus.add(sku);
        mOwnedData.add(data);
        return data;
    }

    /** The purchase data of the last paid buy, or null. */
    public String getPurchaseData() {
        return mPurchaseData;
    }

    /** The result data the purchase screen returns for the last paid buy. */
    public Intent buyResult() {
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", mPurchaseData);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            details.add(json("productId", sku, "price", mPrice));
        }
        Bundle answer = response(0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
                                            String continuationToken) {
        Bundle answer = response(0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(mOwnedSkus));
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(mOwnedData));
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku,
                                            String type, String developerPayload) {
        // Unlike the Play service, which returns a buy intent and reports a cancel as the purchase
        // screen's result, this stub answers 1 with no buy intent.
        if (!mPaid) {
            return response(1);
        }
        if (mOwnedSkus.contains(sku)) {
            return response(7);
        }
        mPurchaseData = own(sku);
        Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE").setPackage(PLAY_PACKAGE);
        Bundle answer = response(0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(mApplication, 0, purchaseScreen,
                PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    /** Whether this store handed out the token for a purchase. */
    public static boolean isPurchased(String token) {
        return token != null && sPurchaseTokens.contains(token);
    }

    private static String purchaseData(String sku) {
        String token = UUID.randomUUID().toString();
        sPurchaseTokens.add(token);
        // Holds only productId and purchaseToken, unsigned; Play's purchase data also carries
        // orderId, packageName, purchaseTime and purchaseState.
        return json("productId", sku, "purchaseToken", token);
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private static String json(String key1, String value1, String key2, String value2) {
        try {
            return new JSONObject().put(key1, value1).put(key2, value2).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
