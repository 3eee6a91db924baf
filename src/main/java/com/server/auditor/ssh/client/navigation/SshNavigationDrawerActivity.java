/*
 * Chooses the first screen at launch: the Go Pro dialog for action_open_pro, the login activity
 * when no one is logged in, and otherwise the account fragment on the back stack. Login results
 * either finish the activity or show the account screen, and any other activity result is
 * forwarded to the Go Pro dialog. While the activity exists it listens to the sync service and
 * tells the account fragment when a bulk sync has finished or the profile or subscription has
 * changed. A back stack listener reopens login after logout and finishes the activity once the
 * account screen is popped.
 */
package com.server.auditor.ssh.client.navigation;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.server.auditor.ssh.client.LoginActivity;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.SshBaseFragmentActivity;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.app.AppSession;
import com.server.auditor.ssh.client.callbacks.UserProfileCallback;
import com.server.auditor.ssh.client.fragments.purchase.PurchaseDialogFragment;
import com.server.auditor.ssh.client.fragments.userprofile.UserProfileFragment;
import com.server.auditor.ssh.client.synchronization.SyncIntentService;
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver;
import com.server.auditor.ssh.client.utils.FirstLaunchUtils;

/**
 * The launcher: asks for a login while nobody is logged in, shows the Go Pro dialog on
 * `action_open_pro` and the account screen otherwise, and hands it the sync results.
 */
public class SshNavigationDrawerActivity extends SshBaseFragmentActivity implements SyncCallbackResultReceiver {
    /**
     * The request code for the login activity, checked in onActivityResult.
     */
    private static final int REQUEST_LOGIN = 1;
    /**
     * The two tags are how the dialog and the account fragment are found again, including after
     * the activity is recreated.
     */
    private static final String ACTION_OPEN_PRO = "action_open_pro", PRO_TAG = "go_pro", ACCOUNT_TAG = "account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirstLaunchUtils.setFirstLaunchCompleted(this);
        setContentLayout(R.layout.navigation_activity);
        // Registered here and removed in onDestroy, so the sync helper does not keep calling a
        // destroyed activity.
        AppComponents.getInstance().getSyncServiceHelper().addListener(this);
        // The account screen leaves the back stack on logout: then the login screen comes back.
        getFragmentManager().addOnBackStackChangedListener(() -> {
            // A logout is checked first, so the login screen replaces the account screen instead
            // of the activity closing. While logged in, an empty stack means Back has removed the
            // account screen.
            if (!AppSession.getInstance().isLoggedIn()) {
                openLogin();
            } else if (getFragmentManager().getBackStackEntryCount() == 0) {
                finish();
            }
        });
        // After recreation the fragment manager restores the dialog and account fragment itself,
        // so adding them again would create duplicates.
        if (savedInstanceState != null) {
            return;
        }
        if (ACTION_OPEN_PRO.equals(getIntent().getAction())) {
            openPro();
        } else if (!AppSession.getInstance().isLoggedIn()) {
            openLogin();
        } else {
            showAccount();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppComponents.getInstance().getSyncServiceHelper().removeListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see this action rather than the
        // launch intent.
        setIntent(intent);
        if (ACTION_OPEN_PRO.equals(intent.getAction())) {
            openPro();
        }
    }

    /** The login result; other results (the purchase screen's, request 1001) go to the Go Pro dialog. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment pro = getFragmentManager().findFragmentByTag(PRO_TAG);
        // A cancelled or failed login closes the activity, because there is nothing to show
        // without a session.
        if (requestCode == REQUEST_LOGIN && resultCode != RESULT_OK) {
            finish();
        } else if (requestCode == REQUEST_LOGIN) {
            showAccount();
        } else if (requestCode != REQUEST_LOGIN && pro != null) {
            // The dialog is looked up by tag; if it has been closed, the result is dropped.
            pro.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onServiceCallback(int code, Bundle resultData) {
        UserProfileCallback account = (UserProfileCallback) getFragmentManager().findFragmentByTag(ACCOUNT_TAG);
        // Defaults to "", so a bundle without an action matches neither branch below.
        String action = resultData.getString("bundle_action", "");
        // With no account fragment showing, sync results are ignored.
        if (account == null) {
            return;
        }
        // Any action ending in "_bulk" counts as the end of a sync.
        if (action.endsWith("_bulk")) {
            account.markSyncFinished();
        } else if (action.equals(SyncIntentService.ACTION_PROFILE) || action.equals(SyncIntentService.ACTION_SUBSCRIPTION)) {
            account.refreshAccountView();
        }
    }

    private void openLogin() {
        startActivityForResult(new Intent(this, LoginActivity.class).setAction("sa_action_login"), REQUEST_LOGIN);
    }

    private void showAccount() {
        UserProfileFragment account = new UserProfileFragment();
        setTitle(account.getTitleResId());
        // Adding it to the back stack puts one entry on the stack; popping it brings the count to
        // 0, which the listener in onCreate turns into finish.
        getFragmentManager().beginTransaction().replace(R.id.navigationContainer, account, ACCOUNT_TAG)
                .addToBackStack(null).commit();
    }

    private void openPro() {
        // Checked by tag, so a repeated action_open_pro from onNewIntent does not stack a second
        // dialog.
        if (getFragmentManager().findFragmentByTag(PRO_TAG) == null) {
            new PurchaseDialogFragment().show(getFragmentManager(), PRO_TAG);
        }
    }
}
