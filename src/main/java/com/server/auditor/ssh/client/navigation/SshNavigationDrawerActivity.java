package com.server.auditor.ssh.client.navigation;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.server.auditor.ssh.client.LoginActivity;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.SshBaseFragmentActivity;
import com.server.auditor.ssh.client.app.AppSession;
import com.server.auditor.ssh.client.fragments.purchase.PurchaseDialogFragment;
import com.server.auditor.ssh.client.utils.FirstLaunchUtils;

/**
 * The launcher: asks for a login while nobody is logged in, shows the Go Pro dialog on
 * `action_open_pro` and the account content otherwise.
 */
public class SshNavigationDrawerActivity extends SshBaseFragmentActivity {
    private static final int REQUEST_LOGIN = 1;
    private static final String ACTION_OPEN_PRO = "action_open_pro", PRO_TAG = "go_pro";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirstLaunchUtils.setFirstLaunchCompleted(this);
        setContentLayout(R.layout.navigation_activity);
        if (savedInstanceState != null) {
            return;
        }
        if (ACTION_OPEN_PRO.equals(getIntent().getAction())) {
            openPro();
        } else if (!AppSession.getInstance().isLoggedIn()) {
            startActivityForResult(new Intent(this, LoginActivity.class).setAction("sa_action_login"), REQUEST_LOGIN);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (ACTION_OPEN_PRO.equals(intent.getAction())) {
            openPro();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppSession session = AppSession.getInstance();
        ((TextView) findViewById(R.id.navigationContent)).setText(session.isLoggedIn()
                ? getString(R.string.navigation_logged_in_as, session.getApiKey().getUsername()) : "");
    }

    /** The login result; other results (the purchase screen's, request 1001) go to the Go Pro dialog. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment pro = getFragmentManager().findFragmentByTag(PRO_TAG);
        if (requestCode == REQUEST_LOGIN && resultCode != RESULT_OK) {
            finish();
        } else if (requestCode != REQUEST_LOGIN && pro != null) {
            pro.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void openPro() {
        if (getFragmentManager().findFragmentByTag(PRO_TAG) == null) {
            new PurchaseDialogFragment().show(getFragmentManager(), PRO_TAG);
        }
    }
}
