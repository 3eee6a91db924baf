/*
 * Shows a dialog that lists premium features in an expandable list, fetches the subscription price
 * from the Play billing service and runs the subscription purchase. onCreateView builds the views,
 * loads preferences and binds the billing service. The connection callback fills billingService
 * and posts the price to the UI thread, and the purchase methods need that field to be non-null.
 * The buy button passes connectivity and owned-purchase checks before asking billing for a buy
 * intent, which is started with request code 1001. onActivityResult stores the returned token,
 * then either opens LoginActivity or posts a restore request whose reply arrives in
 * onServiceCallback. Lifecycle methods record timings, size the dialog window, and release the
 * billing binding and sync listener on destroy.
 */
package com.server.auditor.ssh.client.fragments.purchase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.crashlytics.android.Crashlytics;
import com.idunnololz.widgets.AnimatedExpandableListView;
import com.server.auditor.ssh.client.LoginActivity;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.SshBaseFragmentActivity;
import com.server.auditor.ssh.client.app.AppSession;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.user.RestoreSubscription;
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver;
import com.server.auditor.ssh.client.utils.FirstLaunchUtils;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;
import com.server.auditor.ssh.client.utils.dialogs.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with the sync helper as a SyncCallbackResultReceiver from onCreateView until
 * onDestroy, so restore replies reach onServiceCallback while the dialog exists.
 */
public class PurchaseDialogFragment extends DialogFragment implements SyncCallbackResultReceiver {
    /**
     * The single subscription product id used by every price query, ownership check, buy intent
     * and restore request here; it is public, static and mutable, so a change affects all
     * instances.
     */
    public static String subscriptionSku = "annual_9.9";
    /**
     * Backing list for the adapter; refilled by populateFeatures and indexed by group position in
     * the expand listener to get the analytics label.
     */
    ArrayList<PremiumFeature> features = new ArrayList<>();
    private TextView priceTextView;
    private IInAppBillingService billingService;
    private SharedPreferences preferences;
    private PremiumFeatureAdapter adapter;
    private ServiceConnection billingConnection;
    /**
     * Set on every onStart; the base for the time-before-first-open and time-before-click timings.
     */
    private long startTimeMillis;
    /**
     * Used as the analytics action label on purchase-flow events; setPurchaseSource replaces this
     * default.
     */
    private String purchaseSource = "Purchase Flow";
    /**
     * Zero means no Go Premium click timing has been sent yet for this instance.
     */
    private long timeBeforeClickMillis = 0;
    private LoadingDialog progressDialog;
    private SyncServiceHelper syncServiceHelper;

    /**
     * Clears before adding, so repeated onCreateView calls don't duplicate entries. Each entry
     * passes icon, title, description and child-text resources, and five of them pass an extra
     * drawable.
     */
    private void populateFeatures() {
        features.clear();
        features.add(new PremiumFeature(R.drawable.ic_go_premium_sync, R.string.sync_feature, R.string.sync_feature_desc, R.string.sync_feature_desc_child, R.drawable.pro_sync_screen_framed));
        features.add(new PremiumFeature(R.drawable.ic_go_premium_sftp, R.string.path_picker_feature, R.string.path_picker_feature_desc, R.string.path_picker_feature_desc_child, R.drawable.pro_sftp_screen_framed));
        features.add(new PremiumFeature(R.drawable.ic_go_premium_dns, R.string.dns_feature, R.string.dns_feature_desc, R.string.dns_feature_desc_child));
        features.add(new PremiumFeature(R.drawable.ic_go_premium_proxy, R.string.proxy_feature, R.string.proxy_feature_desc, R.string.proxy_feature_desc_child));
        features.add(new PremiumFeature(R.drawable.ic_go_premium_snippets, R.string.snippets_feature, R.string.snippets_feature_desc, R.string.snippets_feature_desc_child));
        features.add(new PremiumFeature(R.drawable.ic_go_premium_terminal_tabs, R.string.tabs_feature, R.string.tabs_feature_desc, R.string.tabs_feature_desc_child, R.drawable.pro_tabs_screen_framed));
        features.add(new PremiumFeature(R.drawable.ic_password_paste_premium, R.string.paste_password_feature, R.string.paste_password_feature_desc, R.string.paste_password_feature_desc_child));
        features.add(new PremiumFeature(R.drawable.ic_go_premium_ac, R.string.autocomplete_feature, R.string.autocomplete_feature_desc, R.string.autocomplete_feature_desc_child));
        features.add(new PremiumFeature(R.drawable.ic_go_premium_aws_do, R.string.iaas_feature, R.string.iaas_desc, R.string.iaas_desc_child));
        features.add(new PremiumFeature(R.drawable.ic_go_premium_agent_forwarding, R.string.ssh_agent_forwarding, R.string.ssh_agent_forwarding_desc, R.string.ssh_agent_forwarding_desc_child));
        features.add(new PremiumFeature(R.drawable.ic_env_var_premium, R.string.env_variables_premium, R.string.env_variables_premium_desc, R.string.env_variables_premium_desc_child));
        features.add(new PremiumFeature(R.drawable.ic_go_premium_touch_id, R.string.fingerprint_feature, R.string.fingerprint_feature_desc, R.string.fingerprint_feature_desc_child));
        features.add(new PremiumFeature(R.drawable.ic_go_premium_lockpattern, R.string.lock_feature, R.string.lock_feature_desc, R.string.lock_feature_desc_child, R.drawable.pro_lock_screen_framed));
        features.add(new PremiumFeature(R.drawable.ic_go_premium_widget, R.string.widget_feature, R.string.widget_feature_desc, R.string.widget_feature_desc_child, R.drawable.pro_widget_screen_framed));
        features.add(new PremiumFeature(R.drawable.ic_go_premium_desktop_export, R.string.export_feature, R.string.export_feature_desc, R.string.export_feature_desc_child));
    }

    private void setupBuyButton(View view) {
        // The click is logged before delegating, so the event is sent even when the connectivity
        // or ownership checks later stop the purchase.
        view.findViewById(R.id.buttonYearly).setOnClickListener(v -> {
            AnalyticsTracker.getInstance().sendEvent("Purchase Dialog", "Go Premium button", "Go Premium clicked", 0L);
            onGoPremiumClicked();
        });
    }

    private void reportFirstOpen() {
        // The flag is cleared only after a timing is sent, so if the first-launch time is unknown
        // the event stays pending for a later open. Reads preferences, which onCreateView sets
        // before onStart runs.
        if (preferences.getBoolean("should_send_purchase_dialog_open_event", false)) {
            Long appFirstLaunchTime = FirstLaunchUtils.getFirstLaunchTime(getActivity());
            if (appFirstLaunchTime != null) {
                // Example: a first launch at 1,000,000 ms and onStart at 1,600,000 ms reports
                // 600,000 ms.
                long timeBeforeDialogWasOpened = startTimeMillis - appFirstLaunchTime;
                AnalyticsTracker.getInstance().sendTiming("Purchase Dialog", "Time Before Opened First Time", timeBeforeDialogWasOpened);
                preferences.edit().putBoolean("should_send_purchase_dialog_open_event", false).apply();
            }
        }
    }

    /**
     * Width is the smaller of the dimen width and the screen width. Height uses the dimen height
     * unless it is zero or doesn't fit, and then becomes the visible height minus a 10dp margin.
     * Called from onResume and onConfigurationChanged, so it needs a created dialog and an
     * attached activity.
     */
    private void resizeDialog() {
        /* retrieve display dimensions */
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Rect visibleFrame = new Rect();
        Window window = getActivity().getWindow();
        // visibleFrame.top is the top inset of the visible frame, mostly the status bar. It is
        // subtracted so the dialog height stays inside the usable area.
        window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        getActivity().
                getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        /* dialog window dimensions */
        int displayedWindowMaxWidth = 0;

        float dpDensity = displayMetrics.density;

        int windowWidth = displayMetrics.widthPixels;
        // Example: with a 1920 px display height and a 72 px top inset, windowHeight is 1848.
        int windowHeight = displayMetrics.heightPixels - visibleFrame.top;

        /* check displayed window maximum width */
        int purchaseDialogWidth = (int) getResources().getDimension(R.dimen.purchase_dialog_width);
        displayedWindowMaxWidth = purchaseDialogWidth < windowWidth ?
                purchaseDialogWidth : windowWidth;

        /* keep the dialog height inside the visible window */
        int purchaseDialogHeight = (int) getResources().getDimension(R.dimen.purchase_dialog_height);
        // Example: density 3, windowHeight 1848 and a dimen height of 2000 give 1848 - 30 = 1818
        // px; a dimen height of 0 falls back to the same value.
        if (purchaseDialogHeight >= windowHeight || purchaseDialogHeight == 0) {
            purchaseDialogHeight = (int) (windowHeight - 10 * dpDensity);
        }
        getDialog().getWindow().setLayout(displayedWindowMaxWidth, purchaseDialogHeight);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotation or a size change alters the display metrics, so the dialog is measured again
        // against the new screen.
        super.onConfigurationChanged(newConfig);
        resizeDialog();
    }

    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Binds to the Play Store billing service by explicit package. billingService stays null until
     * onServiceConnected runs, so a click before then ends in restoreOwnedPurchases'
     * missing-service toast. The connection object is kept so onDestroy can unbind it.
     */
    private void bindBillingService() {
        billingConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName components, IBinder service) {
                billingService = IInAppBillingService.Stub.asInterface(service);
                // The SKU query is a blocking binder call, so it runs on a new thread and only the
                // text update is posted back to the UI thread.
                final Thread t = new Thread(new Runnable() {
                    public void run() {
                        ArrayList<String> skuList = new ArrayList<String>();
                        skuList.add(subscriptionSku);
                        Bundle querySkus = new Bundle();
                        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

                        Bundle skuDetails = null;
                        try {
                            // The fragment may have detached before the thread runs, and without
                            // an activity there is no package name to query with.
                            if (getActivity() != null) {
                                // Asks billing API version 3 for details of the one subscription
                                // SKU; a non-zero RESPONSE_CODE leaves the inflated price text in
                                // place.
                                skuDetails = billingService.getSkuDetails(3, getActivity().getPackageName(), "subs",
                                        querySkus);
                                int response = skuDetails.getInt("RESPONSE_CODE");
                                if (response == 0) {
                                    ArrayList<String> responseList
                                            = skuDetails.getStringArrayList("DETAILS_LIST");

                                    // Walks the whole details list, and only the entry whose
                                    // productId matches the subscription updates the price.
                                    for (String thisResponse : responseList) {
                                        JSONObject object = new JSONObject(thisResponse);
                                        String sku = object.getString("productId");
                                        final String price = object.getString("price");
                                        // Matches the SKU case-insensitively and checks the
                                        // activity again, since it can go away between the query
                                        // and the post.
                                        if (subscriptionSku.equalsIgnoreCase(sku) && getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // isAdded guards getString and the view, which can't
                                                    // be used if the fragment detached before the
                                                    // runnable ran.
                                                    if (isAdded()) {
                                                        priceTextView.setText(Html.fromHtml(getString(R.string.go_premius_dest_wtih_price, price)));
                                                    }
                                                }
                                            });
                                        }

                                    }
                                }
                            }
                        }
                        catch (RemoteException e) {
                            // A remote or JSON failure only prints the trace, so the price text
                            // keeps its inflated value.
                            e.printStackTrace();
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                t.start();
            }
            public void onServiceDisconnected(ComponentName name) {
                // Clearing the field makes isBillingConnected false, so later clicks take the
                // failure path until the service connects again.
                billingService = null;
            }
        };
        Intent serviceIntent = new Intent(
                "com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        getActivity().bindService(serviceIntent, billingConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Posts the purchase token to the sync service for the signed-in account, with null for the
     * fourth field. The progress dialog stays up until onServiceCallback sees the restore action,
     * and the isShowing check keeps it from being shown twice.
     */
    private void restoreSubscription(final String purchaseToken) {
        String packageName = getActivity().getPackageName();
        RestoreSubscription restoreSubscription = new RestoreSubscription(getStoreName(),
                purchaseToken, subscriptionSku, null, packageName);
        syncServiceHelper.postRestoreSubscription(restoreSubscription);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Requests a buy intent for the subscription and switches on its RESPONSE_CODE: 0 launches the
     * purchase screen, each listed error code shows a toast and logs an analytics event, and codes
     * not listed, such as 2, show nothing.
     */
    private void handlePurchaseResponse() {
        Bundle buyIntentBundle = new Bundle();
        try {
            buyIntentBundle = billingService.getBuyIntent(3, getActivity()
                    .getPackageName(), subscriptionSku, "subs", "");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.purhcase_failed, Toast.LENGTH_LONG).show();
        }
        int failedResponse = buyIntentBundle.getInt("RESPONSE_CODE");

        switch (failedResponse) {
            case 0: //success
                PendingIntent pendingIntent = buyIntentBundle
                        .getParcelable("BUY_INTENT");
                try {
                    // onActivityResult matches request code 1001 to recognise the purchase result;
                    // the three zeros leave the intent flags unchanged.
                    getActivity().startIntentSenderForResult(pendingIntent
                                    .getIntentSender(), 1001, new Intent(),
                            Integer.valueOf(0), Integer.valueOf(0), Integer
                                    .valueOf(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1: //canceled
                showToast(getString(R.string.purchaes_canceled));
                AnalyticsTracker.getInstance().sendEvent("Purchase Dialog", purchaseSource, "Back pressed or a dialog canceled", 0L);
                break;
            case 5: //developer error
                showToast(getString(R.string.purchase_developer_error));
                AnalyticsTracker.getInstance().sendEvent("Purchase Dialog", purchaseSource, "Invalid arguments provided to the API. Developer error", 0L);
                break;
            case 6: //fatal error
                showToast(getString(R.string.purcahse_fatal_errot));
                AnalyticsTracker.getInstance().sendEvent("Purchase Dialog", purchaseSource, "Fatal error during the API action", 0L);
                break;
            case 3: //not supported
                showToast(getString(R.string.purchase_not_supported));
                AnalyticsTracker.getInstance().sendEvent("Purchase Dialog", purchaseSource, "Billing API version is not supported for the type requested", 0L);
                break;
            case 7: // already have
                showToast(getString(R.string.purchase_already_have));
                AnalyticsTracker.getInstance().sendEvent("Purchase Dialog", purchaseSource, "Failure to purchase since item is already owned", 0L);
                break;
            case 8: //item is not owned
                showToast(getString(R.string.purchase_failure_owned));
                AnalyticsTracker.getInstance().sendEvent("Purchase Dialog", purchaseSource, "Failure to consume since item is not owned", 0L);
                break;
            case 4: // purchase product not available
                showToast(getString(R.string.purchase_product_not_available));
                AnalyticsTracker.getInstance().sendEvent("Purchase Dialog", purchaseSource, "Requested product is not available for purchase", 0L);
                break;
        }
    }

    private Boolean isBillingConnected() {
        return billingService != null;
    }

    /**
     * A purchase is requested only when restoreOwnedPurchases returns false and the service is
     * still connected. An owned subscription, a missing service or a failed ownership query stop
     * the flow here.
     */
    private void startPurchase() {
        if (!restoreOwnedPurchases()) {
            if (this.isBillingConnected()) {
                handlePurchaseResponse();
            } else {
                showToast(getString(R.string.purchase_failed));
                AnalyticsTracker.getInstance().sendEvent("Purchase Dialog", purchaseSource, "Purchase has been failed", 0L);
            }
        }
    }

    /**
     * Sends the time since first launch, skipped when that time is unknown, and then the bought
     * event labelled with purchaseSource.
     */
    private void trackPurchaseSuccess() {
        Long appFirstLaunchTime = FirstLaunchUtils.getFirstLaunchTime(getActivity());
        if (appFirstLaunchTime != null) {
            long timeBeforePurchaseMillis = System.currentTimeMillis() - appFirstLaunchTime;
            AnalyticsTracker.getInstance().sendTiming("Purchase Dialog", "Time Before Purchase", timeBeforePurchaseMillis);
        }

        AnalyticsTracker.getInstance().sendEvent("Purchase Dialog", purchaseSource, "Purchase has been bought", 0L);
    }


    /**
     * The click timing is sent even when offline; only the purchase itself waits on connectivity.
     */
    final void onGoPremiumClicked() {
        trackGoPremiumClick();
        if (checkInternetConnection()) {
            startPurchase();
        }
    }
    /**
     * Sends two timings. The first measures from this dialog's onStart and is sent once per
     * instance. The second measures from package install and is sent once per install, guarded by
     * the go_premium_was_used preference.
     */
    private void trackGoPremiumClick() {
        if (timeBeforeClickMillis == 0) {
            // Example: onStart at 10,000 ms and a click at 14,500 ms store 4,500, and the nonzero
            // value stops later clicks from sending it again.
            timeBeforeClickMillis = System.currentTimeMillis() - startTimeMillis;
            AnalyticsTracker.getInstance().sendTiming("Purchase Dialog", "Time Before Clicked “Go Premium”", timeBeforeClickMillis);
        }

        try {
            PackageManager packageManager = getActivity().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            long appFirstInstallTime = packageInfo.firstInstallTime;

            // A firstInstallTime of 0 skips the timing and leaves the flag unset, so a later click
            // can still send it.
            if (!preferences.getBoolean("go_premium_was_used", false) && appFirstInstallTime != 0) {
                long timeBeforeClickFirstTimeMillis = System.currentTimeMillis() - appFirstInstallTime;
                AnalyticsTracker.getInstance().sendTiming("Purchase Dialog", "Time Before Clicked “Go Premium” First Time", timeBeforeClickFirstTimeMillis);
                preferences.edit().putBoolean("go_premium_was_used", true).apply();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Returns true when the caller must not start a new purchase: the service is missing, the
     * query threw, or the subscription SKU is already owned. Returns false for a null bundle, a
     * non-zero response code, or when the SKU isn't owned.
     */
    private boolean restoreOwnedPurchases() {
        // A missing billing service or a failed query counts as handled, so no purchase is started
        boolean handled = true;
        boolean wasSubscribed = false;
        if (billingService == null) {
            showToast(getString(R.string.please_try_again));
            AnalyticsTracker.getInstance().sendEvent("Purchase Dialog", purchaseSource, "Purchase has been failed", 0L);
        } else {
            try {
                // Queries owned subscriptions through billing API version 3; the empty
                // continuation token asks for the first page of results.
                Bundle ownedItems = billingService.getPurchases(3, getActivity().getPackageName(), "subs", "");
                if (ownedItems != null) {
                    int response = ownedItems.getInt("RESPONSE_CODE");
                    if (response == 0) {
                        if (ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST") && ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST")) {
                            ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                            for (String sku : ownedSkus) {
                                if (sku.equals(PurchaseDialogFragment.subscriptionSku)) {
                                    // A token still saved here means no restore reply has cleared
                                    // it yet, so the user goes straight to registration instead of
                                    // being offered the login or registration choice.
                                    String purchaseToken = preferences.getString("sa_pro_purchase_tooken", "");
                                    if (TextUtils.isEmpty(purchaseToken)) {
                                        // With no stored token, the purchase data list is searched
                                        // for the matching entry to get its token. Each match
                                        // opens the already-subscribed dialog, and a malformed
                                        // entry is skipped.
                                        ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                                        for (String purchaseData : purchaseDataList) {
                                            try {
                                                JSONObject purchase = new JSONObject(purchaseData);
                                                if (purchase.getString("productId").equals(PurchaseDialogFragment.subscriptionSku)) {
                                                    String token = purchase.getString("purchaseToken");
                                                    AnalyticsTracker.getInstance().sendEvent("Purchase Dialog", purchaseSource, "Purchase is owned", 0L);
                                                    showAlreadySubscribedDialog(token);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Set even when no entry parsed, so owning the SKU alone
                                        // blocks a new purchase.
                                        wasSubscribed = true;
                                    } else {
                                        Intent startApp = new Intent(getActivity(), LoginActivity.class);
                                        startApp.setAction("sa_action_registration");
                                        startActivity(startApp);
                                        this.dismiss();
                                        wasSubscribed = true;
                                    }
                                }
                            }
                        }
                    }
                    // With a non-zero response code wasSubscribed is still false, so the method
                    // returns false and a purchase may go ahead.
                    handled = wasSubscribed;
                } else {
                    handled = false;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return handled;
    }

    /**
     * Requires the host activity to be an SshBaseFragmentActivity, or the cast fails. When offline
     * it shows a toast and logs an event before returning false.
     */
    private boolean checkInternetConnection() {
        boolean isNetworkAvailable = ((SshBaseFragmentActivity) getActivity()).isNetworkAvailable();
        if (!isNetworkAvailable) {
            showToast(getString(R.string.toast_internet_available));
            AnalyticsTracker.getInstance().sendEvent("Purchase Dialog", purchaseSource, "No Internet Connection", 0L);
        }
        return isNetworkAvailable;
    }

    private static String getStoreName() {
        return "google_play";
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel: 20dp at density
     * 2.625 gives 52.5 + 0.5 = 53.
     */
    public int dpToPx(final float dp) {
        return (int) ((dp * getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Only changes the analytics label, so call it before the purchase-flow events are sent.
     */
    public void setPurchaseSource(String source) {
        this.purchaseSource = source;
    }

    /**
     * Login opens sign-in and dismisses. Registration first saves the token and SKU under the same
     * keys onActivityResult uses, so a later restoreOwnedPurchases call finds the stored token and
     * goes straight to registration.
     */
    public void showAlreadySubscribedDialog(final String purchaseToken) {
        final Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.already_has_this_subscription)
                .setMessage(R.string.dialog_registration_login_message)
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent startSync = new Intent(getActivity(), LoginActivity.class);
                        startSync.setAction("sa_action_login");
                        startActivity(startSync);
                        PurchaseDialogFragment.this.dismiss();
                    }
                })
                .setNegativeButton("Registration", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putString("sa_pro_purchase_tooken", purchaseToken).apply();
                        preferences.edit().putString("sa_pro_subscription_sku", subscriptionSku).apply();
                        Intent startSync = new Intent(getActivity(), LoginActivity.class);
                        startSync.setAction("sa_action_re-registration");
                        startActivity(startSync);
                        PurchaseDialogFragment.this.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Handles only request 1001, and a null intent is ignored without a toast. A missing
     * RESPONSE_CODE extra defaults to 11, a non-zero value, so it is reported as cancelled, the
     * same as any non-OK result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            if (data != null) {
                int responseCode = data.getIntExtra("RESPONSE_CODE", 11);
                if (responseCode == 0 && resultCode == Activity.RESULT_OK) {
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    // A success with no purchase data is reported as a fatal error, and the method
                    // returns before anything is stored.
                    if (purchaseData == null || TextUtils.isEmpty(purchaseData)) {
                        showToast(getString(R.string.purcahse_fatal_errot));
                        AnalyticsTracker.getInstance().sendEvent("Purchase Dialog", purchaseSource, "Purchase has been failed", 0L);
                        return;
                    }
                    // Successful result.
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            JSONObject jo = new JSONObject(purchaseData);
                            String sku = jo.getString("productId");
                            String purchaseToken = jo.getString("purchaseToken");

                            // Saved before the account check, so the registration path and a later
                            // restoreOwnedPurchases call can find them; onServiceCallback removes
                            // them once a restore reply arrives.
                            preferences.edit().putString("sa_pro_purchase_tooken", purchaseToken).apply();
                            preferences.edit().putString("sa_pro_subscription_sku", sku).apply();

                            AnalyticsTracker.getInstance().sendPurchase(sku, 5.99D);
                            trackPurchaseSuccess();
                            ApiKey apiKey = AppSession.getInstance().getApiKey();
                            // Without a complete API key there is no account to attach the
                            // purchase to, so registration opens; with one, the token is posted
                            // for restore right away.
                            if (apiKey == null || apiKey.getUsername().isEmpty() || apiKey.getKey().isEmpty()) {
                                Intent startSync = new Intent(getActivity(), LoginActivity.class);
                                startSync.setAction("sa_action_registration");
                                startActivity(startSync);
                                this.dismiss();
                            } else {
                                restoreSubscription(purchaseToken);
                            }
                        }
                        catch (JSONException e) {
                            Crashlytics.logException(e);
                        }
                    }
                } else {
                    showToast(getString(R.string.purchaes_canceled));
                    AnalyticsTracker.getInstance().sendEvent("Purchase Dialog", purchaseSource, "Purchase has been cancelled", 0L);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.getInstance().sendScreenView("Purchase Dialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // requestFeature has to run before the dialog's content is set, and DialogFragment sets it
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Toast;

        // Created here because both restoreSubscription and onServiceCallback use it.
        progressDialog = new LoadingDialog(getActivity(),
                "", getResources().getString(R.string.progressdialog_login), false);


        syncServiceHelper = com.server.auditor.ssh.client.app.AppComponents.getInstance().getSyncServiceHelper();
        // Paired with removeListener in onDestroy; from here on, restore replies call
        // onServiceCallback.
        syncServiceHelper.addListener(this);

        super.onCreateView(inflater, container, savedInstanceState);
        populateFeatures();
        final View goPremiumView;

            goPremiumView = inflater.inflate(R.layout.in_app_billing_fragment_old, null);
        final AnimatedExpandableListView listView = (AnimatedExpandableListView) goPremiumView.findViewById(R.id.in_app_billing_listView);

        LinearLayout footerView = (LinearLayout) inflater.inflate(R.layout.footer_go_premium_list, null);
        listView.addFooterView(footerView);
        adapter = new PremiumFeatureAdapter(getActivity(), features);
        listView.setAdapter(adapter);
        // Returning true consumes the click, replacing the default expand and collapse with the
        // animated versions. Only expansions are logged, labelled with the feature's title.
        listView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            if (listView.isGroupExpanded(groupPosition)) {
                listView.collapseGroupWithAnimation(groupPosition);
            } else {
                listView.expandGroupWithAnimation(groupPosition);
                AnalyticsTracker.getInstance().sendEvent("Purchase Dialog", "Item Expanded", getString(features.get(groupPosition).getTitleResId()), 0L);
            }
            return true;
        });
        priceTextView = (TextView) goPremiumView.findViewById(R.id.tvGoPremiumDescr);

        // Set before bindBillingService runs and before onStart calls reportFirstOpen, since the
        // later purchase paths and reportFirstOpen read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        bindBillingService();

        // Runs after the first layout. It places the group indicator 50dp in from the list's right
        // edge, then fixes the dialog window at its laid-out size. It removes itself, so later
        // layouts don't apply these again.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (isAdded()) {
                    // setIndicatorBoundsRelative is only available from JELLY_BEAN_MR2, so earlier
                    // versions use the absolute form.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        listView.setIndicatorBounds(listView.getRight() - dpToPx(50), listView.getWidth());
                    } else {
                        listView.setIndicatorBoundsRelative(listView.getRight() - dpToPx(50), listView.getWidth());
                    }
                }
                int width = getDialog().getWindow().getDecorView().getWidth();
                int height = getDialog().getWindow().getDecorView().getHeight();
                getDialog().getWindow().setLayout(width, height);

                ViewTreeObserver obs = listView.getViewTreeObserver();
                // removeOnGlobalLayoutListener exists from JELLY_BEAN onward; older versions use
                // the deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
            }
        });

        // One listener serves all four platform icons and tells them apart by view id.
        PlatformIconClickListener platformIconClickListener = new PlatformIconClickListener();
        goPremiumView.findViewById(R.id.premium_android_image).setOnClickListener(platformIconClickListener);
        goPremiumView.findViewById(R.id.premium_desktop_image).setOnClickListener(platformIconClickListener);
        goPremiumView.findViewById(R.id.premium_ipad_image).setOnClickListener(platformIconClickListener);
        goPremiumView.findViewById(R.id.premium_iphone_image).setOnClickListener(platformIconClickListener);

        setupBuyButton(goPremiumView);
        return goPremiumView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billingConnection != null) {
            // Unbinds the connection made in bindBillingService, so the service binding ends with
            // the dialog.
            getActivity().unbindService(billingConnection);
        }
        syncServiceHelper.removeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item dismisses the dialog and reports the event as handled.
        this.dismiss();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing runs here because the dialog window exists and is about to be shown.
        resizeDialog();
    }

    @Override
    public void onServiceCallback(int code, Bundle resultData) {
        if (resultData != null) {
            if (resultData.getString("bundle_action") != null) {
                String action = resultData.getString("bundle_action");
                if (action != null) {
                    if (action.equals("action_restore_subscription")) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        preferences.edit().remove("sa_pro_purchase_tooken").apply();
                        preferences.edit().remove("sa_pro_subscription_sku").apply();

                        switch (code) {
                            case 201:
                                syncServiceHelper.getUserProfile();
                                syncServiceHelper.getUserSubscriptionInfo();
                                Toast.makeText(getActivity(), R.string.toast_restore_subscription_success, Toast.LENGTH_LONG).show();
                                this.dismiss();
                                break;
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset on each start, so timings measure from the latest time the dialog became visible.
        startTimeMillis = System.currentTimeMillis();
        reportFirstOpen();
    }

    /**
     * Maps the four platform icons to analytics labels; a view id outside the switch sends
     * nothing.
     */
    private class PlatformIconClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String platformName = null;
            switch (v.getId()) {
                case R.id.premium_android_image:
                    platformName = "Android";
                    break;
                case R.id.premium_ipad_image:
                    platformName = "iPad";
                    break;
                case R.id.premium_iphone_image:
                    platformName = "iPhone";
                    break;
                case R.id.premium_desktop_image:
                    platformName = "Desktop";
                    break;
            }
            if (platformName != null) {
                AnalyticsTracker.getInstance().sendEvent("Purchase Dialog", "The Platform Icon Clicked", platformName, 0L);
            }
        }
    }

}
