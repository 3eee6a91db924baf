/*
 * Holds one database adapter per record type, all built together over a single ContentResolver,
 * plus a sync service helper that is created on first use. initialize must run once before
 * getInstance is used; SshApplication calls it in onCreate and then loads the session from
 * getPreferences. The database adapters are shared by every caller for the life of the instance.
 * Each API adapter getter instead builds a new BulkApiAdapter around the shared database adapter
 * and a factory for that type's bulk model, so callers get a fresh wrapper on each call.
 */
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
import com.server.auditor.ssh.client.synchronization.SyncStateStorage;
import com.server.auditor.ssh.client.synchronization.api.adapters.BulkApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.SshConfigApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupBulk;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostBulk;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostBulkLocal;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostBulkRemote;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityBulk;
import com.server.auditor.ssh.client.synchronization.api.models.knownhost.KnownHostBulk;
import com.server.auditor.ssh.client.synchronization.api.models.pfrule.RuleBulk;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyBulk;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetBulk;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyBulk;
import com.server.auditor.ssh.client.synchronization.api.models.tag.Tag;
import com.server.auditor.ssh.client.synchronization.api.models.taghost.TagHostBulk;
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigBulk;

/**
 * The app's shared components, made once per application start.
 */
public class AppComponents {
    /**
     * Null until initialize runs. Each later initialize call replaces it, and callers that kept
     * the old instance go on using its adapters.
     */
    private static AppComponents sInstance;

    /**
     * SshApplication passes itself here, so this is the Application context rather than an
     * activity's.
     */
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
    /**
     * Not final because it is created lazily by getSyncServiceHelper.
     */
    private SyncServiceHelper mSyncServiceHelper;

    /**
     * Each adapter takes only the resolver and none depends on another, so their order of
     * construction does not matter.
     */
    private AppComponents(Context context) {
        mContext = context;
        // One resolver is fetched here and shared by every adapter below.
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

    /**
     * Package-private, so only code in this package, such as SshApplication, can create the
     * instance.
     */
    static void initialize(Context context) {
        sInstance = new AppComponents(context);
    }

    /**
     * Returns null if initialize has not run yet, so callers must not reach this before the
     * Application's onCreate.
     */
    public static AppComponents getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Looked up on each call rather than cached. These are the same default preferences that
     * SshBaseFragmentActivity loads.
     */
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

    /**
     * Synchronized so that two threads calling at once cannot each build a helper. The helper is
     * built on first use rather than in the constructor, and is reused after that.
     */
    public synchronized SyncServiceHelper getSyncServiceHelper() {
        if (mSyncServiceHelper == null) {
            mSyncServiceHelper = new SyncServiceHelper(mContext);
        }
        return mSyncServiceHelper;
    }

    /**
     * Returns a new wrapper over the default preferences on each call. Sync state therefore lives
     * in the preferences, and separate wrappers see the same values.
     */
    public SyncStateStorage getSyncStateStorage() {
        return new SyncStateStorage(getPreferences());
    }

    /**
     * Hosts need two bulk creators, one for the local shape and one for the remote shape. The
     * other types pass a single constructor reference.
     */
    public BulkApiAdapter<HostBulk, ?> getHostApiAdapter() {
        return new BulkApiAdapter<>(mHostDBAdapter, HostBulkLocal.BULK_CREATOR, HostBulkRemote.BULK_CREATOR);
    }

    /**
     * SSH configs go through their own adapter class instead of a BulkApiAdapter.
     */
    public SshConfigApiAdapter getSshConfigApiAdapter() {
        return new SshConfigApiAdapter(mSshConfigDBAdapter);
    }

    /**
     * Every getter from here to getRuleApiAdapter follows this pattern: it wraps the shared
     * database adapter and passes the bulk model's constructor as the factory.
     */
    public BulkApiAdapter<GroupBulk, ?> getGroupApiAdapter() {
        return new BulkApiAdapter<>(mGroupDBAdapter, GroupBulk::new);
    }

    public BulkApiAdapter<TelnetConfigBulk, ?> getTelnetConfigApiAdapter() {
        return new BulkApiAdapter<>(mTelnetConfigDBAdapter, TelnetConfigBulk::new);
    }

    public BulkApiAdapter<IdentityBulk, ?> getIdentityApiAdapter() {
        return new BulkApiAdapter<>(mIdentityDBAdapter, IdentityBulk::new);
    }

    public BulkApiAdapter<SshKeyBulk, ?> getSshKeyApiAdapter() {
        return new BulkApiAdapter<>(mSshKeyDBAdapter, SshKeyBulk::new);
    }

    public BulkApiAdapter<ProxyBulk, ?> getProxyApiAdapter() {
        return new BulkApiAdapter<>(mProxyDBAdapter, ProxyBulk::new);
    }

    public BulkApiAdapter<SnippetBulk, ?> getSnippetApiAdapter() {
        return new BulkApiAdapter<>(mSnippetDBAdapter, SnippetBulk::new);
    }

    /**
     * Tags use the Tag model itself as the bulk type, not a separate bulk class.
     */
    public BulkApiAdapter<Tag, ?> getTagApiAdapter() {
        return new BulkApiAdapter<>(mTagDBAdapter, Tag::new);
    }

    public BulkApiAdapter<TagHostBulk, ?> getTagHostApiAdapter() {
        return new BulkApiAdapter<>(mTagHostDBAdapter, TagHostBulk::new);
    }

    public BulkApiAdapter<KnownHostBulk, ?> getKnownHostApiAdapter() {
        return new BulkApiAdapter<>(mKnownHostDBAdapter, KnownHostBulk::new);
    }

    public BulkApiAdapter<RuleBulk, ?> getRuleApiAdapter() {
        return new BulkApiAdapter<>(mRuleDBAdapter, RuleBulk::new);
    }
}
