/*
 * Runs a single screen for both login and account registration, with the mode taken from the
 * launching intent's action. attemptLogin validates the fields, hashes the password and shows a
 * progress dialog. Login goes straight to the server with a push token if one is available.
 * Registration first checks the username, then registers, then logs in with the same values.
 * Server results come back through onServiceCallback, keyed by "bundle_action". A successful login
 * stores the API key, derives encryption and HMAC keys from the plain password, saves the
 * credential through the Credentials API, and finishes with RESULT_OK once the key store has keys.
 */
package com.server.auditor.ssh.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.app.AppSession;
import com.server.auditor.ssh.client.crypto.KeyBuilder;
import com.server.auditor.ssh.client.crypto.KeyInfoHelper;
import com.server.auditor.ssh.client.crypto.PasswordHasher;
import com.server.auditor.ssh.client.crypto.SecretKeyStore;
import com.server.auditor.ssh.client.crypto.callbacks.KeyStoredCallback;
import com.server.auditor.ssh.client.crypto.requests.KeyCreationRequest;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.fragments.purchase.PurchaseDialogFragment;
import com.server.auditor.ssh.client.fragments.userprofile.user2fa.TwoFactorAuthHelper;
import com.server.auditor.ssh.client.utils.UsernameFormatValidator;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;
import com.server.auditor.ssh.client.utils.dialogs.DialogBuilderWrapper;
import com.server.auditor.ssh.client.utils.dialogs.LoadingDialog;
import com.server.auditor.ssh.client.utils.logging.DebugLogger;
import com.server.auditor.ssh.client.notifications.PushNotificationManager;
import com.server.auditor.ssh.client.notifications.PushNotifications;
import com.server.auditor.ssh.client.notifications.PushTokenCallback;
import com.server.auditor.ssh.client.session.SessionManager;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.CheckUserName;
import com.server.auditor.ssh.client.synchronization.api.models.SASettings;
import com.server.auditor.ssh.client.synchronization.api.models.user.User;
import com.server.auditor.ssh.client.synchronization.api.models.user.UserLoginModel;
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.UserLoginErrorModel;
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver;
import com.server.auditor.ssh.client.widget.validation.FieldValidationRule;
import com.server.auditor.ssh.client.widget.validation.TextFieldValidator;

/**
 * Registered as a sync result receiver in onCreate and removed in onDestroy. The Google API client
 * connection callbacks are empty because enableAutoManage ties the client to the activity
 * lifecycle.
 */
public class LoginActivity extends SshBaseFragmentActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, SyncCallbackResultReceiver {

    /**
     * Screen modes, compared against the intent action. Any action other than SA_ACTION_LOGIN gets
     * registration titles, but only these two registration values trigger registration logic.
     */
    private final static String SA_ACTION_REGISTRATION = "sa_action_registration";
    private final static String SA_ACTION_REREGISTRATION = "sa_action_re-registration",
            SA_ACTION_LOGIN = "sa_action_login";
    /**
     * REQUEST_FLAG is a shared-preference key. It is set when a registration screen opens and
     * removed once registerUser runs, so onStop can report screens left without registering.
     */
    private static final String REQUEST_FLAG = "flag_registration_started",
            TAG = "Login";
    /**
     * Request code for credential resolution UI; onActivityResult reads a picked credential only
     * for this code.
     */
    private final static int REQUEST_CODE_STATUS = 2;


    /**
     * Non-cancelable. It is shown by attemptLogin and resetPassword, and dismissed on each error
     * path or once keys are stored.
     */
    private LoadingDialog progressDialog;
    private MaterialEditText loginField;
    private MaterialEditText passwordField;
    private CheckBox showPasswordCheckBox, syncIdentitiesCheckBox;
    private SecretKeyStore secretKeyStore;
    /**
     * action is the screen mode, never null after onCreate. login and passwordHash are captured in
     * attemptLogin and reused by startLoginFlow, registerUser and onLoginSucceeded.
     */
    private String action, login, passwordHash;
    private KeyInfoHelper keyInfoHelper;
    private SyncServiceHelper syncServiceHelper;
    private PushNotificationManager notificationManager;
    private SshKeyDBAdapter sshKeyDbAdapter;
    private TextFieldValidator loginValidator;
    private TextFieldValidator passwordValidator;
    private TwoFactorAuthHelper twoFactorHelper;
    /**
     * Kept as a field so a two-factor retry can resend the same login with the token added.
     */
    private UserLoginModel loginModel;
    private GoogleApiClient googleApiClient;
    /**
     * Built in attemptLogin from the raw password; saved only after a successful login.
     */
    private Credential credential;

    /**
     * Parses the error body with Gson. A 487 response is treated as a two-factor case: either
     * prompt for a code and resend the login, or show the returned code error in the helper. A
     * blocked account gets a dialog. Any other error shows the server's detail text. A body Gson
     * cannot parse is only printed.
     */
    private void handleLoginError(int errorCode, String errorBody) {
        try {
            UserLoginErrorModel errorModel = new Gson().fromJson(errorBody, UserLoginErrorModel.class);
            if (errorCode == 487) {
                if (errorModel.isAuthiCodeRequired()) {
                    twoFactorHelper.requestCode(new TwoFactorAuthHelper.TwoFactorCodeCallback() {
                        @Override
                        public void onCodeEntered(String authyToken) {
                            // The helper's progress is hidden again when the next action_login
                            // result arrives in onServiceCallback.
                            twoFactorHelper.setProgressVisible(true);
                            loginModel.setAuthyToken(authyToken);
                            // Reuses loginModel, so login, hash and push token stay as in the
                            // first attempt, now with the token attached.
                            syncServiceHelper.startLogin(loginModel);
                        }
                    });
                } else if (errorModel.isAuthyCode()) {
                    twoFactorHelper.showError(errorModel.getAuthyError());
                }
            } else if (errorModel.isAuthBlocked()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                DialogBuilderWrapper dialogWrapper = new DialogBuilderWrapper(builder);
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.cancel();
                        di.dismiss();
                    }
                };
                dialogWrapper.getAuthBlockedBuilder().setPositiveButton(R.string.ok, onClickListener).show();
            } else {
                // showPasswordError writes to the login field, and the next lines put the same
                // detail on the password field, so both fields show the message.
                showPasswordError(errorModel.getDetail());
                passwordField.setHideUnderline(false);
                passwordField.setError(errorModel.getDetail());
            }
        } catch (JsonParseException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Used both for a credential returned directly by the request and for one picked in the
     * resolution UI. Puts the cursor at the end of the password so the user can submit at once.
     */
    private void fillCredentials(Credential credential) {
        loginField.setText(credential.getId());
        passwordField.setText(credential.getPassword());
        passwordField.requestFocus();
        passwordField.setSelection(passwordField.getText().length());
    }

    /**
     * Does nothing when the status has no resolution. Otherwise it launches the system UI, whose
     * result arrives in onActivityResult under REQUEST_CODE_STATUS. A failure to launch is only
     * logged.
     */
    private void resolveStatus(Status status) {
        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(this, REQUEST_CODE_STATUS);
            } catch (IntentSender.SendIntentException e) {
                Log.e(TAG, "STATUS: Failed to send resolution.", e);
            }
        }
    }

    /**
     * Prefills the email field with whatever is currently in the login field.
     */
    private void showResetPasswordDialog(String userName) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout layoutView = (LinearLayout) View.inflate(this, R.layout.edit_text_dialog, null);
        final MaterialEditText emailField = (MaterialEditText) layoutView.findViewById(R.id.editTextDialog);
        emailField.setText(userName);
        emailField.setHint(R.string.email_hint);

        final AlertDialog dialog = builder.setTitle(R.string.reset_password_dialog_title)
                .setMessage(R.string.reset_password_dialog_message)
                .setView(layoutView)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        // The positive button's listener is replaced after show(), so a tap that fails the network
        // or format check leaves the dialog open. The builder's own handling would have dismissed
        // it.
        dialog.show();
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkConnectionAndValidate(emailField)) {
                    resetPassword(emailField.getText().toString().trim());
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Slides the login/password block by the measured height of the information text and fades
     * that text. Going down moves the block down and fades the text in; going up reverses both. If
     * the text has not been measured (height 0), nothing animates.
     */
    private void animateLoginViews(final boolean isToDown) {
        final TextView textView = (TextView) findViewById(R.id.textViewPasswordInformation);
        final LinearLayout layout = (LinearLayout) findViewById(R.id.passwordAndLoginViews);
        float fromAlpha = 0.0f, toAlpha = 1.0f;
        // Example: with a height of 48, going down translates 0 to 48 with alpha 0 to 1; going up
        // translates 0 to -48 with alpha 1 to 0.
        final int animateHeight = textView.getMeasuredHeight(), from, to;
        if (animateHeight > 0) {
            if (isToDown) {
                from = 0;
                to = animateHeight;
                fromAlpha = 0.0f;
                toAlpha = 1.0f;
            } else {
                from = 0;
                to = -animateHeight;
                fromAlpha = 1.0f;
                toAlpha = 0.0f;
            }
            Animation animationTranslation = new TranslateAnimation(0, 0, from, to);
            animationTranslation.setDuration(500);
            // The translation does not keep its end position. Instead, the alpha listener, running
            // for the same 500 ms, sets the real top margin when it ends, so the block stays where
            // the slide left it.
            animationTranslation.setFillAfter(false);
            animationTranslation.setFillEnabled(true);
            Animation animationAlpha = new AlphaAnimation(fromAlpha, toAlpha);
            animationAlpha.setDuration(500);
            animationAlpha.setFillAfter(true);

            animationAlpha.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Made visible at the start so the fade-in is seen. When going up, the text is
                    // hidden only after it has faded out.
                    if (isToDown) {
                        textView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // This cast requires the block's parent to be a FrameLayout. Going down sets
                    // the margin to the text height; going up resets it to 0.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
                    if (!isToDown) {
                        layoutParams.topMargin = 0;
                        layout.setLayoutParams(layoutParams);
                        textView.setVisibility(View.INVISIBLE);
                    } else {
                        layoutParams.topMargin = animateHeight;
                        layout.setLayoutParams(layoutParams);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            layout.setAnimation(animationTranslation);
            layout.startAnimation(animationTranslation);
            textView.setAnimation(animationAlpha);
            textView.startAnimation(animationAlpha);
        }
    }

    /**
     * Checks the network before the format. When offline it shows a toast and returns false
     * without validating the field.
     */
    private boolean checkConnectionAndValidate(MaterialEditText field) {
        if (!isNetworkAvailable()) {
            showToast(R.string.toast_internet_available);
            return false;
        }
        return validateEmailField(field);
    }

    /**
     * The API key is attached to the username and committed synchronously before AppSession.load
     * reads the preferences, so the session sees the new key. Encryption and HMAC key derivation
     * then start. Credential saving, subscription lookup and device activation run at once,
     * without waiting for the keys.
     */
    private void onLoginSucceeded(Bundle resultData) {

        twoFactorHelper.dismiss();
        ApiKey apiKey = resultData.getParcelable("bundle_api_key");
        apiKey.setUsername(login);
        apiKey.saveToPreferences(sharedPreferences.edit()).commit();
        AppSession.getInstance().load(sharedPreferences);
        AppSession.getInstance().setLoggedIn(true);
        KeyBuilder keyBuilder = new KeyBuilder();
        KeyBuilder hmacBuilder = new KeyBuilder();
        // One callback is shared by both key requests and may be called once per stored key. The
        // dismiss, finish and related work happen only once secretKeyStore.hasKeys() reports true.
        KeyStoredCallback callback = new KeyStoredCallback() {
            @Override
            public void onKeyStored() {
                if (secretKeyStore.hasKeys()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Reads the raw password still in the field, so the field must not be cleared
                    // before the keys are stored.
                    keyInfoHelper.saveKeyInfo(passwordField.getEditableText().toString());
                    clearSession();
                    // New accounts push their initial settings first.
                    if (action.equals(SA_ACTION_REGISTRATION) ||
                            action.equals(SA_ACTION_REREGISTRATION)) {
                        SASettings settings = new SASettings(LoginActivity.this);
                        syncServiceHelper.putSettingsFirstly(settings);
                    }
                    AppComponents.getInstance().getSyncServiceHelper().getUserProfile();
                    // Returns RESULT_OK to the caller with the launching intent.
                    setResult(RESULT_OK, getIntent());
                    finish();
                }
            }
        };

        KeyCreationRequest encryptionRequest = new KeyCreationRequest(
                SecretKeyStore.KeyType.ENCRIPTION, secretKeyStore, callback);
        KeyCreationRequest hmacRequest = new KeyCreationRequest(SecretKeyStore.KeyType.HMAC,
                secretKeyStore, callback);
        keyBuilder.setRequest(encryptionRequest);
        hmacBuilder.setRequest(hmacRequest);
        // Removes the previous remote key entries before new keys are derived.
        sharedPreferences.edit()
                .remove("remote_hmac_secret_key").remove("remote_secret_key")
                .apply();
        // Both keys are derived from the plain password text, not from passwordHash.
        keyBuilder.buildEncryptionKey(passwordField.getEditableText().toString());
        hmacBuilder.buildHmacKey(passwordField.getEditableText().toString());
        saveCredential();
        AppComponents.getInstance().getSyncServiceHelper().getUserSubscriptionInfo();
        AppComponents.getInstance().getSyncServiceHelper().activateDevice();
    }

    /**
     * Shows progress and starts the request. The result returns as action_reset_password, where
     * progress is dismissed.
     */
    private void resetPassword(String username) {

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        syncServiceHelper.resetPassword(username);
    }

    /**
     * Builds a fresh validator per call. The text must be non-empty and pass
     * UsernameFormatValidator, the same rule as the login field.
     */
    private boolean validateEmailField(MaterialEditText emailField) {

        return new TextFieldValidator(emailField).validate(R.string.error_incorrect_format,
                new FieldValidationRule<String>() {
                    @Override
                    public boolean isValid(String text) {
                        return !TextUtils.isEmpty(text) && UsernameFormatValidator.isValid(text);
                    }
                });
    }

    /**
     * Both overloads set the error on the login field, not the password field.
     */
    private void showPasswordError(int stringid) {
        loginField.setHideUnderline(false);
        loginField.setError(getString(stringid));
    }

    private void showPasswordError(String errorMsg) {
        loginField.setHideUnderline(false);
        loginField.setError(errorMsg);
    }

    private void showToast(int stringid) {
        Toast.makeText(this, stringid, Toast.LENGTH_LONG).show();
    }

    /**
     * Passed as the market name to the User built in registerUser.
     */
    private static String getMarketName() {
        return "google_play";
    }


    /**
     * Does nothing if no credential has been built yet or the client is not connected. Failures
     * are only logged.
     */
    private void saveCredential() {
        if (credential != null && googleApiClient.isConnected()) {
            Auth.CredentialsApi.save(googleApiClient, credential)
                    .setResultCallback(new ResolvingResultCallbacks(this, 1) {
                        @Override
                        public void onUnresolvableFailure(@NonNull Status status) {
                            DebugLogger.debug(TAG, "onUnresolvableFailure");
                            DebugLogger.debug(TAG, "status message: " + status.getStatusMessage());
                        }

                        @Override
                        public void onSuccess(@NonNull Result result) {
                            // A successful save is delivered as a Result and cast back to Status
                            // for logging.
                            onSaved((Status) result);
                        }

                        public void onSaved(@NonNull Status status) {
                            DebugLogger.debug(TAG, "onSuccess");
                            DebugLogger.debug(TAG, "status message: " + status.getStatusMessage());
                        }
                    });
        }
    }

    /**
     * Runs on every onStart and asks for password-based credentials. A direct hit fills the
     * fields, status code 6 goes to resolveStatus, and anything else is logged.
     */
    private void requestCredentials() {
        CredentialRequest request = new CredentialRequest.Builder()
                .setPasswordLoginSupported(true)
                .build();

        Auth.CredentialsApi.request(googleApiClient, request)
                .setResultCallback(new ResultCallback<CredentialRequestResult>() {
                    @Override
                    public void onResult(CredentialRequestResult credentialResult) {
                        Status status = credentialResult.getStatus();
                        if (status.isSuccess()) {
                            Credential credential = credentialResult.getCredential();
                            fillCredentials(credential);

                        } else if (status.getStatusCode() == 6) {
                            // status code 6: resolution required
                            resolveStatus(status);
                        } else {
                            Log.w(TAG, "Unexpected status code: " + status.getStatusCode());
                        }
                    }
                });
    }

    /**
     * Only registration modes set the flag. It stays set until registerUser removes it.
     */
    private void markRegistrationStarted() {

        if (action.equals(SA_ACTION_REGISTRATION) || action.equals(SA_ACTION_REREGISTRATION)) {
            sharedPreferences.edit().putBoolean(REQUEST_FLAG, true).apply();
        }
    }

    /**
     * Needs action to be set first; an empty action gets the registration title.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (action.equals(SA_ACTION_LOGIN)) {
            getSupportActionBar().setTitle(R.string.login_screen);
        } else {
            getSupportActionBar().setTitle(R.string.registration_screen);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The key store is backed by the default shared preferences.
     */
    private void initDependencies() {

        secretKeyStore = new SecretKeyStore(PreferenceManager.getDefaultSharedPreferences(this));
        keyInfoHelper = new KeyInfoHelper(this);
        sshKeyDbAdapter = AppComponents.getInstance().getSshKeyDBAdapter();
    }

    /**
     * Field lookups must come before initValidators, since the validators wrap these fields. Login
     * mode hides the top banner and shows the forgot-password button. Other modes hide that
     * button, show the sync-identities checkbox, and show the yearly price only when the stored
     * SKU equals the default SKU, which includes the case where none is stored.
     */
    private void initViews() {

        LinearLayout topLevelLayout = (LinearLayout) findViewById(R.id.topLevelLayout);
        TextView topLevelTextView = (TextView) findViewById(R.id.topLevelTextView);
        loginField = (MaterialEditText) findViewById(R.id.editTextLogin);
        passwordField = (MaterialEditText) findViewById(R.id.editTextPassword);
        showPasswordCheckBox = (CheckBox) findViewById(R.id.checkBoxPasswordLogin);
        syncIdentitiesCheckBox = (CheckBox) findViewById(R.id.checkBoxSyncSshKeyPassword);

        initValidators();
        setupShowPasswordToggle();

        if (action.equals(SA_ACTION_LOGIN)) {
            topLevelLayout.setVisibility(View.GONE);
            setupForgotPasswordButton();

        } else {
            findViewById(R.id.buttonForgotPassword).setVisibility(View.GONE);
            syncIdentitiesCheckBox.setVisibility(View.VISIBLE);

            if (sharedPreferences.getString("sa_pro_subscription_sku", PurchaseDialogFragment.subscriptionSku)
                    .equals(PurchaseDialogFragment.subscriptionSku)) {
                topLevelTextView.setText(getString(R.string.yearly_price));
            } else {
                topLevelLayout.setVisibility(View.GONE);
            }
        }
        setupEditorAction();
        setupFocusListener();
    }

    private void initValidators() {

        loginValidator = new TextFieldValidator(loginField);
        passwordValidator = new TextFieldValidator(passwordField);
    }

    private void setupForgotPasswordButton() {

        Button reset = (Button) findViewById(R.id.buttonForgotPassword);
        reset.setVisibility(View.VISIBLE);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetPasswordDialog(loginField.getText().toString());
            }
        });
    }

    /**
     * Submits when the action id equals the password field's resource id, or is IME_NULL, which
     * the hardware Enter key sends. Focus is cleared first.
     */
    private void setupEditorAction() {
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == R.id.editTextPassword || actionId == EditorInfo.IME_NULL) {
                    textView.clearFocus();
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
    }

    private void setupShowPasswordToggle() {

        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean checked) {
                // Changing the input type resets the cursor, so the selection end is saved and
                // restored around it.
                int pos = passwordField.getSelectionEnd();
                if (checked) {
                    //Show Password
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    //Hide Password
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                passwordField.setSelection(pos);
                passwordField.requestFocus();
            }
        });
    }

    /**
     * Only registration modes animate. Gaining password focus slides the block down and shows the
     * hint text; losing focus reverses it.
     */
    private void setupFocusListener() {
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (view.getId() == R.id.editTextPassword) {
                    if (action.equals(SA_ACTION_REGISTRATION) || action.equals(SA_ACTION_REREGISTRATION))
                        animateLoginViews(hasFocus);
                }

            }
        };
        passwordField.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * Creates a new model from the captured login and hash. Login starts from either token
     * outcome, so a missing push token does not block it. Used both for plain login and after a
     * successful registration.
     */
    private void startLoginFlow() {
        loginModel = new UserLoginModel(login, passwordHash);
        notificationManager.setTokenCallback(new PushTokenCallback() {
            @Override
            public void onTokenUnavailable() {
                syncServiceHelper.startLogin(loginModel);
            }

            @Override
            public void onTokenReceived(String token) {
                loginModel.setPushToken(token);
                syncServiceHelper.startLogin(loginModel);
            }
        });
        notificationManager.requestToken(this);
    }


    /**
     * Rejects a bad format locally, closing progress and marking the login field. Otherwise it
     * commits the sync-identities choice synchronously and asks the server whether the name is
     * free; the answer arrives as action_check_username.
     */
    private void checkUserName() {
        if (!UsernameFormatValidator.isValid(login)) {
            progressDialog.dismiss();
            showPasswordError(R.string.error_incorrect_format);
        } else {
            sharedPreferences.edit().putBoolean(getString(R.string.settings_key_sync_identities),
                    syncIdentitiesCheckBox.isChecked()).commit();
            AppComponents.getInstance().getSyncServiceHelper().checkUserName(login);
        }
    }

    /**
     * Sends the stored purchase token and SKU with the new account. When the registration flag is
     * set, it is removed and a "Registered" event is sent, so onStop stops reporting the screen as
     * abandoned.
     */
    private void registerUser() {

        String purchaseToken = sharedPreferences.getString("sa_pro_purchase_tooken", "");
        String subscriptionSku = sharedPreferences.getString("sa_pro_subscription_sku",
                PurchaseDialogFragment.subscriptionSku);
        String appPackage = getPackageName();

        User user = new User(login, passwordHash, passwordHash, getMarketName(), purchaseToken,
                subscriptionSku, "", appPackage);
        AppComponents.getInstance().getSyncServiceHelper().registration(user);
        if (sharedPreferences.getBoolean(REQUEST_FLAG, false)) {
            sharedPreferences.edit().remove(REQUEST_FLAG).apply();
            AnalyticsTracker.getInstance().sendEvent("Purchase Dialog", "Registration Flow", "Registered", 0);
        }
    }

    /**
     * Both validators run before the results are combined, so both fields show their errors at the
     * same time.
     */
    private boolean validateFields() {

        boolean loginValid = loginValidator.validate(R.string.error_incorrect_format,
                new FieldValidationRule<String>() {
                    @Override
                    public boolean isValid(String text) {
                        return !TextUtils.isEmpty(text) && UsernameFormatValidator.isValid(text);
                    }
                });

        boolean passValid = passwordValidator.validate(R.string.required_field,
                new FieldValidationRule<String>() {
                    @Override
                    public boolean isValid(String s) {
                        return !TextUtils.isEmpty(s);
                    }
                });

        return loginValid && passValid;
    }


    private void clearSession() {
        SessionManager.getInstance().clearSessions();
    }

    /**
     * Entry point from the menu item and the keyboard action. The order is: network check,
     * validation, clear old errors, capture login, hash the password, build the credential, show
     * progress, then branch on mode. An unrecognised mode just closes the progress again.
     */
    public void attemptLogin() {

        if (!isNetworkAvailable()) {
            showToast(R.string.toast_internet_available);
            return;
        }

        if (validateFields()) {
            loginField.setError(null);
            passwordField.setError(null);
            login = loginField.getEditableText().toString();
            String password = passwordField.getEditableText().toString();
            // Only the hash is sent to the server. The raw password goes into the credential and
            // is read again from the field for key derivation.
            passwordHash = PasswordHasher.hash(password);

            credential = new Credential.Builder(login)
                    .setPassword(password)
                    .build();

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            if (action.equals(SA_ACTION_LOGIN)) {
                startLoginFlow();
            } else if (action.equals(SA_ACTION_REGISTRATION) ||
                    action.equals(SA_ACTION_REREGISTRATION)) {
                checkUserName();
            } else {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        //do nothing
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        //do nothing
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Only REQUEST_CODE_STATUS is handled. A successful result carries the chosen credential under
     * the Credentials API extra key.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_STATUS) {
            if (resultCode == RESULT_OK) {
                Credential credential =
                        data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                fillCredentials(credential);
            } else {
                Log.e(TAG, "Credential Read: NOT OK");
            }
        }
    }

    /**
     * Resets the slide animation state: margin 0, hint hidden. It moves focus to the login field
     * so the password focus listener starts again from the collapsed layout.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LinearLayout layout = (LinearLayout) findViewById(R.id.passwordAndLoginViews);
        TextView textView = (TextView) findViewById(R.id.textViewPasswordInformation);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.topMargin = 0;
        layout.setLayoutParams(layoutParams);
        textView.setVisibility(View.INVISIBLE);
        loginField.requestFocus();
    }


    /**
     * action must be set before setupToolbar and initViews, which branch on it. The sync listener
     * is added here and removed in onDestroy. enableAutoManage lets the Google API client connect
     * and disconnect with the activity.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentLayout(R.layout.login_activity);
        Intent intent = getIntent();
        // Defaults to an empty string so later equals checks never see null.
        action = "";
        if (intent != null && intent.getAction() != null) {
            action = intent.getAction();
        }
        String progressDialogTitle = "";
        String progressDialogMsg = getResources().getString(R.string.progressdialog_login);
        boolean isCancelable = false;
        progressDialog = new LoadingDialog(this, progressDialogTitle, progressDialogMsg, isCancelable);
        twoFactorHelper = new TwoFactorAuthHelper(this);
        setupToolbar();
        initDependencies();
        initViews();
        markRegistrationStarted();
        syncServiceHelper = AppComponents.getInstance().getSyncServiceHelper();
        syncServiceHelper.addListener(this);
        notificationManager = PushNotifications.getManager(getApplicationContext());
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();
        AnalyticsTracker.getInstance().sendScreenView("Login");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login_activity, menu);
        return true;
    }

    /**
     * Re-registration discards the stored purchase token and SKU on exit. The dialog is dismissed
     * so its window does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        syncServiceHelper.removeListener(this);
        if (action.equals(SA_ACTION_REREGISTRATION)) {
            sharedPreferences.edit().remove("sa_pro_purchase_tooken").commit();
            sharedPreferences.edit().remove("sa_pro_subscription_sku").commit();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.login:
                attemptLogin();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The login item is always shown; non-login modes change its icon and title to registration.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (action.equals(SA_ACTION_LOGIN)) {
            menu.findItem(R.id.login).setVisible(true);
        } else {
            menu.findItem(R.id.login).setVisible(true)
                    .setIcon(R.drawable.ic_check_white).setTitle(R.string.registration_screen);
        }
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Push availability is checked on both onStart and onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        notificationManager.checkAvailability(this);
    }

    /**
     * The sync helper is shared, so results without a "bundle_action" are ignored. Inside this
     * method the local action is the server action, which shadows the screen-mode field.
     */
    @Override
    public void onServiceCallback(int resultCode, Bundle resultData) {

        if (resultData == null || resultData.getString("bundle_action") == null) {
            return;
        }

        DebugLogger.error("SshLoginActivity", "Result Code= " + Integer.toString(resultCode) + "Action = "
                + resultData.getString("bundle_action"));

        String action = resultData.getString("bundle_action");
        if (action == null) {
            return;
        }

        switch (action) {

            // Hides the two-factor progress whether or not login succeeded. Any code other than
            // 200 is handled as an error.
            case "action_login":
                twoFactorHelper.setProgressVisible(false);
                if (resultCode == 200) {
                    onLoginSucceeded(resultData);

                } else {
                    handleLoginError(resultCode, resultData.getString("bundle_error_body"));
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                break;
            // Any code other than 200 shows a generic toast. A true result continues to
            // registration with progress still shown; false reports the email as already used on
            // the password field.
            case "action_check_username":

                if (resultCode != 200) {
                    progressDialog.dismiss();
                    showToast(R.string.unexcpected_error);
                    return;
                }

                CheckUserName checkUserName = resultData.getParcelable("bundle_result");
                if (checkUserName.getResult()) {
                    registerUser();
                } else {
                    progressDialog.dismiss();
                    passwordField.setError(getString(R.string.this_email_already_used));
                }

                break;
            // A 201 clears the stored purchase data and logs in with the same login and hash. Any
            // other code only closes the progress.
            case "action_registration":

                if (resultCode != 201) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else {
                    sharedPreferences.edit().remove("sa_pro_purchase_tooken").commit();
                    sharedPreferences.edit().remove("sa_pro_subscription_sku").commit();
                    startLoginFlow();
                }
                break;
            // The instructions toast appears only for 201; other codes just close the progress.
            case "action_reset_password":
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (resultCode == 201) {
                    Toast.makeText(this, R.string.toast_password_reset_instructions, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Offers saved credentials each time the screen becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        notificationManager.checkAvailability(this);
        requestCredentials();
    }

    /**
     * Sends "Not Registered" on each stop while the registration flag is still set.
     */
    @Override
    protected void onStop() {
        if (sharedPreferences.getBoolean(REQUEST_FLAG, false)) {
            AnalyticsTracker.getInstance().sendEvent("Purchase Dialog", "Registration Flow", "Not Registered", 0);
        }
        super.onStop();
    }
}
