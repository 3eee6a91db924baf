package com.server.auditor.ssh.client.app;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.LastConnectionCacheDBAdapter;
import com.server.auditor.ssh.client.database.adapters.LastConnectionDBAdapter;
import com.server.auditor.ssh.client.database.adapters.LocalConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.RuleDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

/**
 * The app's shared components, made once per application start.
 */
public class AppComponents {
    private static AppComponents sInstance;

    private final Context mContext;
    private final HostsDBAdapter mHostDBAdapter;
    private final GroupDBAdapter mGroupDBAdapter;
    private final SshConfigDBAdapter mSshConfigDBAdapter;
    private final TelnetConfigDBAdapter mTelnetConfigDBAdapter;
    private final LocalConfigDBAdapter mLocalConfigDBAdapter;
    private final IdentityDBAdapter mIdentityDBAdapter;
    private final SshKeyDBAdapter mSshKeyDBAdapter;
    private final ProxyDBAdapter mProxyDBAdapter;
    private final SnippetDBAdapter mSnippetDBAdapter;
    private final TagDBAdapter mTagDBAdapter;
    private final TagHostDBAdapter mTagHostDBAdapter;
    private final KnownHostsDBAdapter mKnownHostDBAdapter;
    private final RuleDBAdapter mRuleDBAdapter;
    private final LastConnectionDBAdapter mLastConnectionDBAdapter;
    private final LastConnectionCacheDBAdapter mLastConnectionCacheDBAdapter;
    private SyncServiceHelper mSyncServiceHelper;

    private AppComponents(Context context) {
        mContext = context;
        ContentResolver resolver = context.getContentResolver();
        mHostDBAdapter = new HostsDBAdapter(resolver);
        mGroupDBAdapter = new GroupDBAdapter(resolver);
        mSshConfigDBAdapter = new SshConfigDBAdapter(resolver);
        mTelnetConfigDBAdapter = new TelnetConfigDBAdapter(resolver);
        mLocalConfigDBAdapter = new LocalConfigDBAdapter(resolver);
        mIdentityDBAdapter = new IdentityDBAdapter(resolver);
        mSshKeyDBAdapter = new SshKeyDBAdapter(resolver);
        mProxyDBAdapter = new ProxyDBAdapter(resolver);
        mSnippetDBAdapter = new SnippetDBAdapter(resolver);
        mTagDBAdapter = new TagDBAdapter(resolver);
        mTagHostDBAdapter = new TagHostDBAdapter(resolver);
        mKnownHostDBAdapter = new KnownHostsDBAdapter(resolver);
        mRuleDBAdapter = new RuleDBAdapter(resolver);
        mLastConnectionDBAdapter = new LastConnectionDBAdapter(resolver);
        mLastConnectionCacheDBAdapter = new LastConnectionCacheDBAdapter(resolver);
    }

    static void initialize(Context context) {
        sInstance = new AppComponents(context);
    }

    public static AppComponents getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public HostsDBAdapter getHostDBAdapter() {
        return mHostDBAdapter;
    }

    public GroupDBAdapter getGroupDBAdapter() {
        return mGroupDBAdapter;
    }

    public SshConfigDBAdapter getSshConfigDBAdapter() {
        return mSshConfigDBAdapter;
    }

    public TelnetConfigDBAdapter getTelnetConfigDBAdapter() {
        return mTelnetConfigDBAdapter;
    }

    public LocalConfigDBAdapter getLocalConfigDBAdapter() {
        return mLocalConfigDBAdapter;
    }

    public IdentityDBAdapter getIdentityDBAdapter() {
        return mIdentityDBAdapter;
    }

    public SshKeyDBAdapter getSshKeyDBAdapter() {
        return mSshKeyDBAdapter;
    }

    public ProxyDBAdapter getProxyDBAdapter() {
        return mProxyDBAdapter;
    }

    public SnippetDBAdapter getSnippetDBAdapter() {
        return mSnippetDBAdapter;
    }

    public TagDBAdapter getTagDBAdapter() {
        return mTagDBAdapter;
    }

    public TagHostDBAdapter getTagHostDBAdapter() {
        return mTagHostDBAdapter;
    }

    public KnownHostsDBAdapter getKnownHostDBAdapter() {
        return mKnownHostDBAdapter;
    }

    public RuleDBAdapter getRuleDBAdapter() {
        return mRuleDBAdapter;
    }

    public LastConnectionDBAdapter getLastConnectionDBAdapter() {
        return mLastConnectionDBAdapter;
    }

    public LastConnectionCacheDBAdapter getLastConnectionCacheDBAdapter() {
        return mLastConnectionCacheDBAdapter;
    }

    public synchronized SyncServiceHelper getSyncServiceHelper() {
        if (mSyncServiceHelper == null) {
            mSyncServiceHelper = new SyncServiceHelper(mContext);
        }
        return mSyncServiceHelper;
    }
}
