/*
 * Builds the account screen: email verification, username change, sync and reload, cloud server
 * import, password change, logout and a subscription renewal indicator. onCreateView inflates the
 * layout, loads the default shared preferences into the preferences field and then wires each
 * section, so preferences is set before bindViews and initSyncTimeView read it. Subscription state
 * comes from the SA_SUB_VALID, SA_SERV_TIME and SA_UPD_AT_TIME preference strings. Reading them
 * also requests fresh subscription info and registers a PreferenceChangeListener that redraws the
 * view when SA_UPD_AT_TIME changes; onPause drops that listener. A username change goes through
 * SyncServiceHelper with this fragment as listener, and onServiceCallback handles the reply,
 * including a retry with a two-factor code.
 */
package com.server.auditor.ssh.client.fragments.userprofile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.SshBaseFragmentActivity;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.app.AppSession;
import com.server.auditor.ssh.client.app.changepassword.ChangePasswordActivity;
import com.server.auditor.ssh.client.app.changepassword.LogoutHelper;
import com.server.auditor.ssh.client.callbacks.UserProfileCallback;
import com.server.auditor.ssh.client.fragments.common.FragmentViewDecorator;
import com.server.auditor.ssh.client.fragments.containers.BaseContainerFragment;
import com.server.auditor.ssh.client.fragments.userprofile.user2fa.TwoFactorAuthHelper;
import com.server.auditor.ssh.client.fragments.userprofile.user2fa.UserPfofile2faLayout;
import com.server.auditor.ssh.client.iaas.base.CloudServersActivity;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;
import com.server.auditor.ssh.client.synchronization.api.models.SASettings;
import com.server.auditor.ssh.client.synchronization.api.models.user.ChangeUsernameModel;
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.ChangeUserNameErrorModel;
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver;
import com.server.auditor.ssh.client.utils.DateFormatter;
import com.server.auditor.ssh.client.utils.UsernameFormatValidator;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;
import com.server.auditor.ssh.client.utils.dialogs.DialogBuilderWrapper;
import com.server.auditor.ssh.client.utils.dialogs.LoadingDialog;
import com.server.auditor.ssh.client.utils.logging.DebugLogger;
import com.server.auditor.ssh.client.widget.validation.FieldValidationRule;
import com.server.auditor.ssh.client.widget.validation.TextFieldValidator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class UserProfileFragment extends BaseContainerFragment implements UserProfileCallback, SyncCallbackResultReceiver {

    /**
     * Computed once at class load from the default calendar, so it holds 365 or 366 for the year
     * current at that moment.
     */
    private static final int maxDaysOfYear = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR);

    /**
     * Default shared preferences, assigned in onCreateView. It is package-visible so
     * PreferenceChangeListener can unregister its listener from it.
     */
    SharedPreferences preferences;

    /**
     * Set by markSyncStarted and cleared by markSyncFinished. While true, the sync and reload
     * clicks do nothing and the sync label shows the in-progress text.
     */
    private boolean syncInProgress;
    private TextView lastSyncTextView;

    private TwoFactorAuthHelper twoFactorHelper;

    private ProgressBar subscriptionProgressBar;
    private View subscriptionButtonsLayout;
    private TextView todayTextView;

    /**
     * The listener currently registered on preferences, or null. registerPreferenceListener,
     * PreferenceChangeListener and onPause each unregister a non-null value before setting it to
     * null.
     */
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = null;

    private LoadingDialog progressDialog;
    /**
     * Name from the last accepted dialog entry, kept so that a two-factor retry and
     * onUsernameChanged can use it after the server replies.
     */
    private String newUsername;
    private UserPfofile2faLayout twoFactorLayout;

    /**
     * Long division truncates toward zero. A day is 86,400,000 ms, so 90,000,000 ms gives 1 and
     * -90,000,000 ms gives -1; anything under one day either way gives 0.
     */
    private long millisToDays(long millis) {
        return millis / 1000 / 60 / 60 / 24;
    }

    @SuppressLint("SimpleDateFormat")
    private static long parseUtcTimestamp(String timestamp) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.parse(timestamp).getTime();
    }

    /**
     * Opens a dialog with a validated text field. A valid entry starts the change request and
     * closes the dialog; an invalid one keeps it open with an error on the field.
     */
    private void showChangeUsernameDialog(LayoutInflater inflater) {
        AnalyticsTracker.getInstance().sendEvent("Account", "Item Clicked", "Change username button", 0L);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final LinearLayout dialogLayout = (LinearLayout) inflater.inflate(R.layout.edit_text_dialog, null);
        final MaterialEditText editText = (MaterialEditText) dialogLayout.findViewById(R.id.editTextDialog);
        editText.setHint(R.string.change_user_dialog_text_hint);
        final TextFieldValidator usernameValidator = new TextFieldValidator(editText);
        final AlertDialog dialog = builder.setTitle(R.string.change_user_dialog_title)
                .setIcon(R.drawable.ic_warning_grey600_36dp)
                .setMessage(R.string.change_username_messsage)
                .setView(dialogLayout)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null).create();
        // The dialog is shown before the positive button is fetched because getButton returns null
        // until then. The listener is attached to the button itself because a builder listener
        // would close the dialog on every click, even for invalid input.
        dialog.show();
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only for a valid name: stores it in newUsername, shows a loading dialog that
                // onServiceCallback later dismisses, sends the request and closes the input
                // dialog.
                if (validateUsername(usernameValidator)) {
                    String username = editText.getText().toString().trim();
                    // Kept in the field because the reply in onServiceCallback, and any two-factor
                    // retry, need the same name.
                    newUsername = username;
                    progressDialog = new LoadingDialog(getActivity(), "Loading… Please wait.");
                    progressDialog.show();
                    ChangeUsernameModel usernameModel = new ChangeUsernameModel(username);
                    requestUsernameChange(usernameModel);
                    dialog.dismiss();
                }
            }
        });
    }

    private void setupAccountActions(final LayoutInflater inflater, View rootView){
        View verifyLinLayout = rootView.findViewById(R.id.verifyEmailLayout);
        final TextView verifyEmailText = (TextView) rootView.findViewById(R.id.verifyEmail);
        AppSession currentSession = AppSession.getInstance();
        // A verified email disables the row, so its click listener never fires; otherwise tapping
        // the row asks to resend the verification email.
        if (currentSession.isEmailVerified()) {
            verifyEmailText.setText(R.string.verified);
            verifyLinLayout.setEnabled(false);
        } else {
            verifyEmailText.setText(R.string.not_verified);
            verifyLinLayout.setEnabled(true);
        }

        verifyLinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The row is disabled for 10 seconds after each tap, and a delayed handler post on
                // the UI thread turns it back on, so repeated taps cannot stack up dialogs or
                // requests.
                view.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setEnabled(true);
                    }
                }, 10 * 1000);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.email_verification).setMessage(R.string.send_email_dialog_message)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sent only when the user confirms with yes; no answers just close
                                // the dialog.
                                AppComponents.getInstance().getSyncServiceHelper().requestVerifyEmail();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }

        });
        Button changeUsernameButton = (Button) rootView.findViewById(R.id.buttonChangeUsername);
        changeUsernameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeUsernameDialog(inflater);
            }
        });
    }

    /**
     * Registers this fragment with SyncServiceHelper before sending, so the reply reaches
     * onServiceCallback, which removes the listener again. A two-factor retry calls this once more
     * and registers again.
     */
    private void requestUsernameChange(ChangeUsernameModel data) {
        SyncServiceHelper syncServiceHelper = AppComponents.getInstance().getSyncServiceHelper();
        syncServiceHelper.addListener(this);
        syncServiceHelper.requestChangeUsername(data);
    }

    /**
     * With no network it shows a toast and returns false without checking the text, so no format
     * error appears on the field in that case.
     */
    private boolean validateUsername(final TextFieldValidator usernameValidator) {
        boolean isValid = false;
        if (!((SshBaseFragmentActivity) getActivity()).isNetworkAvailable()) {
            Toast.makeText(getActivity(), R.string.toast_internet_available, Toast.LENGTH_SHORT).show();
        } else {
            isValid = usernameValidator.validate(R.string.error_incorrect_format, new FieldValidationRule<String>() {
                @Override
                public boolean isValid(String text) {
                    // An empty or whitespace-only string is rejected before UsernameFormatValidator
                    // runs.
                    return !TextUtils.isEmpty(text) && UsernameFormatValidator.isValid(text);
                }
            });
        }
        return isValid;
    }

    private void bindTwoFactorLayout(View rootView) {
        twoFactorLayout = (UserPfofile2faLayout) rootView.findViewById(R.id.user_2fa_layout_item);
    }
    /**
     * Marks sync as started before asking for the reload, so the label and the isSyncing guard
     * change at once. reloadKeys comes from the checkbox in the reload dialog, or false when no
     * dialog is shown.
     */
    private void reloadData(boolean reloadKeys) {
        markSyncStarted();
        AppComponents.getInstance().getSyncServiceHelper().reloadAllData(reloadKeys);
    }

    private void setupReloadButton(View rootView) {
        Button buttonReload = (Button) rootView.findViewById(R.id.reloadButton);
        buttonReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored during a sync or without an active subscription; unlike the sync button,
                // no upgrade screen opens here.
                if (!isSyncing() && AppSession.getInstance().hasActiveSubscription()) {
                    confirmReload();
                }
            }
        });
    }

    private void setupLogoutButton(View rootView) {
        Button logoutButton = (Button) rootView.findViewById(R.id.buttonLogout);
        logoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmLogout();
            }
        });
    }

    private void setupChangePasswordButton(View rootView) {
        Button mChangePasswordButton = (Button) rootView.findViewById(R.id.buttonChangePassword);
        // refreshAccountView also calls this, so the button's visibility follows the current
        // subscription state each time the account view is refreshed.
        if(AppSession.getInstance().hasActiveSubscription()) {
            mChangePasswordButton.setVisibility(View.VISIBLE);
            mChangePasswordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChangePassword();
                }
            });
        } else {
            mChangePasswordButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the same intent as openGoPro, with the action_open_pro action on the navigation drawer
     * activity, but without the analytics event. OpenProClickListener uses it for the
     * expired-subscription buttons.
     */
    final void openProScreen(View view) {
        final Intent intent = new Intent();
        intent.setClass(getActivity(), SshNavigationDrawerActivity.class);
        intent.setAction("action_open_pro");
        startActivity(intent);
    }

    final void onProgressBarClicked(View view) {
        AnalyticsTracker.getInstance().sendEvent("Account", "Item Clicked", "Progress bar", 0L);
    }

    final void onRenewalTimeClicked(View view) {
        AnalyticsTracker.getInstance().sendEvent("Account", "Item Clicked", "Time before renewal", 0L);
    }

    private void setupSyncButton(View v) {
        View syncButtonLinLay = v.findViewById(R.id.syncLinLay);
        syncButtonLinLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSync();
            }
        });
    }

    private void initSyncTimeView(View v) {
        lastSyncTextView = (TextView) v.findViewById(R.id.syncTimeTextView);
        updateSyncTimeText();
    }

    /**
     * Picks one of three cases from the whole days left. Above 0 it shows a determinate bar and a
     * day count. Below 0 it shows the expired label in red and the upgrade buttons. Exactly 0
     * hides the label and spins the bar. Each call also requests subscription info and
     * re-registers the preference listener through getDaysUntilRenewal.
     */
    final void updateSubscriptionView() {
        long daysRemaining = getDaysUntilRenewal();
        // Hidden up front so that only the expired case shows the buttons.
        subscriptionButtonsLayout.setVisibility(View.GONE);
        if(daysRemaining > 0) {
            // Exactly 1 day uses the singular text; 5 days, for example, fills the plural format
            // string with 5.
            String daysStr = getString(R.string.one_day_before_renewal);
            if(daysRemaining > 1) {
                daysStr = String.format(getString(R.string.days_before_renewal), daysRemaining);
            }
            subscriptionProgressBar.setIndeterminate(false);
            // The bar runs from 0 to 100 so that calculateRenewalProgress can return a percentage
            // directly.
            subscriptionProgressBar.setMax(100);
            subscriptionProgressBar.setProgress(calculateRenewalProgress());
            todayTextView.setVisibility(View.VISIBLE);
            todayTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_text));
            todayTextView.setText(daysStr);
        } else if(daysRemaining < 0) {
            //subscription expired
            todayTextView.setTextColor(Color.RED);
            todayTextView.setText(R.string.expired);
            subscriptionProgressBar.setIndeterminate(false);
            subscriptionButtonsLayout.setVisibility(View.VISIBLE);
            subscriptionButtonsLayout.setOnClickListener(OpenProClickListener.create(this));
        } else {
            // Zero covers less than one whole day either side of the end time, for example 20
            // hours left or 20 hours past, and also a missing or unparseable date, since
            // getDaysUntilRenewal then returns 0.
            todayTextView.setVisibility(View.INVISIBLE);
            subscriptionProgressBar.setIndeterminate(true);
        }
        // The analytics click listeners are set in all three cases.
        subscriptionProgressBar.setOnClickListener(ProgressBarClickListener.create(this));
        todayTextView.setOnClickListener(RenewalTimeClickListener.create(this));
    }

    private void setupAwsImportButton(View v) {
        View importButtonLinLay = v.findViewById(R.id.importAWSLinLay);
        importButtonLinLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppSession.getInstance().hasActiveSubscription()) {
                    startAwsImport();
                } else {
                    openGoPro();
                }
            }
        });
    }

    /**
     * Must run after preferences is assigned, because updateSubscriptionView reads it right away.
     */
    public void bindViews(View v) {
        subscriptionButtonsLayout = v.findViewById(R.id.subsButtonsLinLay);
        subscriptionProgressBar = (ProgressBar) v.findViewById(R.id.progressBarSubscript);
        todayTextView = (TextView) v.findViewById(R.id.textViewToday);
        updateSubscriptionView();
    }

    /**
     * Returns the share of the span from SA_UPD_AT_TIME to SA_SUB_VALID that has passed, as a
     * whole percentage. For example, 10 days since the update time and 20 days left give 10 / 30 =
     * 0.333, so 33. It returns 100 when the update time is empty or either timestamp fails to
     * parse; an empty end time throws in parseUtcTimestamp.
     */
    private int calculateRenewalProgress() {
        String endTime = preferences.getString("SA_SUB_VALID", "");
        String updateAtTime = preferences.getString("SA_UPD_AT_TIME", "");
        try {
            if(!TextUtils.isEmpty(updateAtTime)) {
                long currentTimestamp = System.currentTimeMillis();
                // Each day count is truncated on its own by millisToDays, so their sum can come
                // out one day shorter than the whole span.
                int daysPassed = (int)millisToDays(currentTimestamp - parseUtcTimestamp(updateAtTime));
                int daysRemaining = (int) millisToDays(parseUtcTimestamp(endTime) - currentTimestamp);
                int daysTotal = daysPassed + daysRemaining;
                // The float cast makes this a real division; integer division would give 0 for any
                // span not yet complete.
                float progress = (float) daysPassed / daysTotal;
                return (int)(progress * 100);
            }
        } catch (ParseException e) {
            Crashlytics.logException(e);
        }
        return 100;
    }

    private void setupDigitalOceanImportButton(View v) {
        View importButtonLinLay = v.findViewById(R.id.importDigitalOceanLinLay);
        importButtonLinLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppSession.getInstance().hasActiveSubscription()) {
                    startDigitalOceanImport();
                } else {
                    openGoPro();
                }
            }
        });
    }

    /**
     * Unregisters any earlier listener before creating a new one, so repeated
     * updateSubscriptionView calls don't leave old listeners attached. The caller does the actual
     * registration with the returned value.
     */
    @NonNull
    private SharedPreferences.OnSharedPreferenceChangeListener registerPreferenceListener() {
        if(preferenceListener != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
            preferenceListener = null;
        }
        preferenceListener = PreferenceChangeListener.create(this);
        return preferenceListener;
    }

    /**
     * Returns whole days from the server time to SA_SUB_VALID, using the device clock when
     * SA_SERV_TIME is empty. For example, an end time 3 days 5 hours after the server time gives
     * 3. A parse failure leaves 0, which updateSubscriptionView treats as the spinning,
     * label-hidden case.
     */
    private long getDaysUntilRenewal() {
        String endTime = preferences.getString("SA_SUB_VALID", "");
        String servTime = preferences.getString("SA_SERV_TIME","");
        SyncServiceHelper instance = AppComponents.getInstance().getSyncServiceHelper();
        // Asks for fresh subscription info on every call. The listener registered on the next line
        // redraws the view when SA_UPD_AT_TIME changes.
        instance.getUserSubscriptionInfo();
        preferences.registerOnSharedPreferenceChangeListener(registerPreferenceListener());
        long remainingTime = 0;
        try {
            if(TextUtils.isEmpty(servTime)){
                remainingTime = parseUtcTimestamp(endTime) - System.currentTimeMillis();
            } else {
                // With a server time present, this difference does not depend on the device clock.
                remainingTime = parseUtcTimestamp(endTime) - parseUtcTimestamp(servTime);
            }
            remainingTime = millisToDays(remainingTime);
        } catch (ParseException e) {
            Crashlytics.logException(e);
        }
        return remainingTime;
    }

    private void confirmLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        DialogBuilderWrapper dialogWrapper = new DialogBuilderWrapper(builder);
        // One listener serves both buttons; only the positive button logs out and pops the back
        // stack, while either button closes the dialog.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == DialogInterface.BUTTON_POSITIVE) {
                    LogoutHelper.logout(getActivity());
                    getActivity().getFragmentManager().popBackStack();
                }
                dialog.cancel();
                dialog.dismiss();
            }
        };
        AlertDialog alertDialog = dialogWrapper.prepareLogoutDialog().setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, listener).create();
        alertDialog.show();
        AnalyticsTracker.getInstance().sendEvent("Account", "Item Clicked", "Logout", 0L);

    }

    private void openChangePassword() {
        AnalyticsTracker.getInstance().sendEvent("Account", "Item Clicked", "Change password button", 0L);
        Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
        startActivity(intent);
    }

    private void startSync() {
        // The event is sent even when the click is ignored because a sync is already running.
        AnalyticsTracker.getInstance().sendEvent("Account", "Item Clicked", "Sync Button", 0L);
        if (!isSyncing()) {
            // Without an active subscription, the tap opens the upgrade screen instead of syncing.
            if (AppSession.getInstance().hasActiveSubscription()) {
                markSyncStarted();
                AppComponents.getInstance().getSyncServiceHelper().startFullSync();
            } else {
                openGoPro();
            }
        }
    }

    private void openGoPro() {
        AnalyticsTracker.getInstance().sendEvent("Account", "Select Item Navigation Drawer", "Go Pro", 0L);
        final Intent intent = new Intent();
        intent.setClass(getActivity(), SshNavigationDrawerActivity.class);
        intent.setAction("action_open_pro");
        startActivity(intent);
    }

    private void startAwsImport() {
        Intent intent = new Intent(getContext(), CloudServersActivity.class);
        intent.setAction("action_aws");
        // Both import actions share request code 457, which onActivityResult checks to show the
        // returned message.
        startActivityForResult(intent, 457);
    }

    private void startDigitalOceanImport() {
        Intent intent = new Intent(getContext(), CloudServersActivity.class);
        intent.setAction("action_do");
        startActivityForResult(intent, 457);
    }

    /**
     * When identities are not synced, a dialog with a checkbox is shown. Checking it turns on the
     * use_sync_keys_and_passwords preference, pushes the settings, marks the table update as
     * failed and reloads with keys. Without the dialog, the reload runs without keys.
     */
    private void confirmReload() {
        AnalyticsTracker.getInstance().sendEvent("Account", "Item Clicked", "Reload data", 0L);
        if (!SyncServiceHelper.isIdentitySynced()) {
            View checkboxView = View.inflate(getContext(), R.layout.reload_dialog_layout, null);
            final CheckBox checkBox = (CheckBox) checkboxView.findViewById(R.id.checkbox);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            DialogBuilderWrapper dialogWrapper = new DialogBuilderWrapper(builder);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which == DialogInterface.BUTTON_POSITIVE) {
                        if (checkBox.isChecked()) {
                            // The preference is written before SASettings is built from the
                            // context, so the new settings pick up the flag.
                            preferences.edit().putBoolean("use_sync_keys_and_passwords", true).apply();
                            SASettings settings = new SASettings(getContext());
                            AppComponents.getInstance().getSyncServiceHelper().putSettings(settings);
                            AppComponents.getInstance().getSyncStateStorage().markTableAsUpdateFailed();
                        }
                        // Unchecked or checked, a positive answer reloads; the checkbox only
                        // decides whether keys are included.
                        reloadData((checkBox.isChecked()));
                    }
                    dialog.cancel();
                    dialog.dismiss();
                }
            };
            AlertDialog alertDialog = dialogWrapper.prepareWithView(checkboxView).setPositiveButton(R.string.ok, listener)
                    .setNegativeButton(R.string.cancel, listener).create();

            alertDialog.show();
        } else {
            reloadData(false);
        }
    }

    private void updateSyncTimeText() {
        //in case text field is not created yet or we have been detached from an activity.
        if (lastSyncTextView == null || getActivity() == null) {
            return;
        }

        if (isSyncing()) {
            lastSyncTextView.setText(R.string.sync_in_prog);
        } else {
            String lastSyncTime = preferences.getString("last_sync_datetime", "");
            // A missing or empty last_sync_datetime shows the no-sync text instead of a formatted
            // time.
            if (TextUtils.isEmpty(lastSyncTime)) {
                lastSyncTextView.setText(R.string.no_sync);
            } else {
                lastSyncTextView.setText(String.format(getString(R.string.last_sync), DateFormatter.format(lastSyncTime)));
            }
        }

    }

    private boolean isSyncing() {
        return syncInProgress;
    }

    @Override
    public int getTitleResId(){
        return R.string.user_info_title;
    }

    /**
     * On success, writes newUsername into the in-memory profile and saves the profile to the app
     * preferences before showing the success toast; on failure, only a toast is shown.
     */
    public void onUsernameChanged(boolean hasChanged) {
        if (hasChanged) {
            AppSession.getInstance().getUserProfile().setUsername(newUsername);
            SharedPreferences sharedPreferences = AppComponents.getInstance().getPreferences();
            AppSession.getInstance().getUserProfile().saveToPreferences(sharedPreferences.edit()).apply();
            Toast.makeText(getActivity(), getString(R.string.username_change_succes), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), getString(R.string.username_change_fail), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The container is forced to fill its parent in both directions before the layout is
        // inflated into it.
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        container.setLayoutParams(params);
        View rootView = inflater.inflate(R.layout.user_info_fragment, container, false);

        // Must be assigned before the setup calls below, since initSyncTimeView and bindViews read
        // preferences right away.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        setupAccountActions(inflater, rootView);
        initSyncTimeView(rootView);
        setupSyncButton(rootView);
        setupAwsImportButton(rootView);
        setupDigitalOceanImportButton(rootView);

        bindViews(rootView);

        setupChangePasswordButton(rootView);
        setupLogoutButton(rootView);
        setupReloadButton(rootView);
        bindTwoFactorLayout(rootView);
        FragmentViewDecorator.decorate(rootView);

        AnalyticsTracker.getInstance().sendScreenView(this.getResources().getString(this.getTitleResId()));

        // onServiceCallback uses this helper, so a username reply expects onCreateView to have
        // run.
        twoFactorHelper = new TwoFactorAuthHelper(getActivity());

        return rootView;
    }

    @Override
    public void onPause(){
        super.onPause();
        // Removes the subscription listener while paused; it comes back only when
        // updateSubscriptionView runs again.
        if(preferenceListener != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
            preferenceListener = null;
            DebugLogger.debug("testuserprofilefragment", "onPause and release listener");
        }
    }

    public void refreshAccountView() {
        // Each part is refreshed only if it exists, so calling this before the view is created
        // does nothing.
        if(twoFactorLayout != null) twoFactorLayout.refresh();
        if(getView() != null) setupChangePasswordButton(getView());
    }

    public void markSyncStarted() {
        syncInProgress = true;
        updateSyncTimeText();
    }

    public void markSyncFinished() {
        syncInProgress = false;
        updateSyncTimeText();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only successful results from the cloud import screens started with code 457. The
        // message extra is shown in a Snackbar only while the fragment still has a view.
        if (requestCode == 457 && resultCode == Activity.RESULT_OK) {
            String message = data.getStringExtra("message");
            if (getView() != null) {
                Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onServiceCallback(int resultCode, Bundle resultData) {
        // Only replies tagged action_change_username are handled. The listener is removed and the
        // loading dialog dismissed first, so any retry registers again.
        String resultAction = resultData.getString("bundle_action", "");
        if(resultAction.equals("action_change_username")) {
            twoFactorHelper.setProgressVisible(false);
            AppComponents.getInstance().getSyncServiceHelper().removeListener(this);
            progressDialog.dismiss();
            if (!resultData.getBoolean("is_successful")) {
                Gson gson = new Gson();
                // An empty error body parses to null in Gson, which the null checks below cover.
                String error = resultData.getString("bundle_error_body", "");
                ChangeUserNameErrorModel model = gson.fromJson(error, ChangeUserNameErrorModel.class);
                // With result code 487, the error model either asks for a two-factor code and
                // resends using newUsername and that code, or shows the code error. Any other
                // failure shows the username error message.
                if (resultCode == 487) {
                    if(model != null) {
                        if (model.isAuthiCodeRequired()) {
                            twoFactorHelper.requestCode(new TwoFactorAuthHelper.TwoFactorCodeCallback() {
                                @Override
                                public void onCodeEntered(String code) {
                                    // The progress indicator stays on in the two-factor prompt
                                    // until the next reply turns it off at the top of this method.
                                    twoFactorHelper.setProgressVisible(true);
                                    ChangeUsernameModel usernameModel = new ChangeUsernameModel(newUsername, code);
                                    requestUsernameChange(usernameModel);
                                }
                            });
                        } else if (model.isAuthyCode()) {
                            twoFactorHelper.showError(model.getAuthyError());
                        }
                    }
                } else if (model != null) {
                    Toast.makeText(getActivity(), model.getUsernameErrorMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                // On success, the two-factor prompt is closed before the profile is updated and
                // the success toast shows.
                twoFactorHelper.dismiss();
                onUsernameChanged(true);
            }
        }
    }
}
