/*
 * Reads and counts rows of the hosts table and its host_app and host_api views through a
 * ContentResolver, turning them into app-level Host objects or API-side HostWithForeign objects.
 * App models are loaded by getItemsSearch or getApplicationModel, and both hand their cursor to
 * associateCursorToList. That method decrypts stored passwords and key material with one shared
 * static cryptor, builds SSH, local and Telnet settings from whichever config ids are present, and
 * folds several rows for one host id into a single Host. Proxies and groups are fetched on demand
 * from other adapters obtained through AppComponents. The search and count helpers leave out rows
 * whose status equals SyncableDBModel.STATUS_DELETED.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.d.a.StringCryptor;
import com.server.auditor.ssh.client.d.StringCryptorImpl;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.database.models.SyncableDBModel;
import com.server.auditor.ssh.client.utils.FirstLaunchUtils;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.server.auditor.ssh.client.models.proxy.Proxy;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostWithForeign;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for HostDBModel rows; the table name and item creation reach DbAdapterAbstract through
 * the overrides below, while the view-based queries are built here.
 */
public class HostsDBAdapter extends DbAdapterAbstract<HostDBModel> {
    /**
     * Table name returned by getTable; it is public and non-final, so other code can read it to
     * address the hosts table.
     */
    public static String TABLE = "hosts";
    /**
     * View queried by getItemsSearch and getApplicationModel; its rows join a host with the
     * identity, key, config, proxy and snippet columns that associateCursorToList reads.
     */
    public static String APP_VIEW = "host_app";
    /**
     * One cryptor shared by every instance, used to decrypt the password, private key and
     * passphrase columns after FirstLaunchUtils.decode.
     */
    private static final StringCryptor sCryptor = new StringCryptorImpl();
    /**
     * The resolver goes to the base class, and the queries here reach it as mContentResolver.
     */
    public HostsDBAdapter(ContentResolver contentResolver) {
        super(contentResolver);
    }
    @Override
    protected String getTable() {
        return TABLE;
    }

    /**
     * Builds a plain model from the cursor's current row without resolving foreign references.
     */
    @Override
    public HostDBModel createItemFromCursor(Cursor cursor) {
        return new HostDBModel(cursor);
    }

    /**
     * Delegates to the HostDBModel factory that also fills the external references from the
     * current row.
     */
    @Override
    public HostDBModel createItemFromCursorWithExternalReferences(Cursor cursor) {
        return HostDBModel.getHostDBModelWithExternalReferences(cursor);
    }

    /**
     * Converts every row of a host_app cursor into Host objects, merging rows that share one host
     * id, and closes the cursor; a null cursor yields an empty list.
     */
    private List<Host> associateCursorToList(Cursor cursor){
        List<Host> hostList = new ArrayList<>();
        if (cursor != null) {
            // Column indexes are looked up once before the loop, so each row is read only by
            // index; a column missing from the view gives -1 here.
            int id_column = cursor.getColumnIndex("_id");
            int address_column = cursor.getColumnIndex("address");
            int title_column = cursor.getColumnIndex("title");
            int host_os_column = cursor.getColumnIndex("host_os");
            int icon_column = cursor.getColumnIndex("icon");
            int ssh_font_size_column = cursor.getColumnIndex("ssh_config_font_size");
            int local_font_size_column = cursor.getColumnIndex("local_config_font_size");
            int telnet_font_size_column = cursor.getColumnIndex("telnet_config_font_size");
            int backspace_type_column = cursor.getColumnIndex("backspace_type");
            int ssh_port_column = cursor.getColumnIndex("ssh_port");
            int telnet_port_column = cursor.getColumnIndex("telnet_port");
            int strict_check_host_key_column = cursor.getColumnIndex("strict_check_host_key");
            int use_ssh_key_column = cursor.getColumnIndex("use_ssh_key");
            int is_use_mosh_column = cursor.getColumnIndex("is_use_mosh");
            int mosh_server_command_column = cursor.getColumnIndex("mosh_server_command");
            int is_forward_port_column = cursor.getColumnIndex("is_forward_port");
            int ssh_env_variables_column = cursor.getColumnIndex("ssh_env_variables");
            int ssh_is_cursor_blink_column = cursor.getColumnIndex("ssh_is_cursor_blink");
            int telnet_is_cursor_blink_column = cursor.getColumnIndex("telnet_is_cursor_blink");
            int timeout_column = cursor.getColumnIndex("timeout");
            int keep_alive_packages_column = cursor.getColumnIndex("keep_alive_packages");
            int ssh_color_scheme_column = cursor.getColumnIndex("ssh_color_scheme");
            int local_color_scheme_column = cursor.getColumnIndex("local_color_scheme");
            int telnet_color_scheme_column = cursor.getColumnIndex("telnet_color_scheme");
            int ssh_charset_column = cursor.getColumnIndex("ssh_charset");
            int local_charset_column = cursor.getColumnIndex("local_charset");
            int telnet_charset_column = cursor.getColumnIndex("telnet_charset");
            int private_key_column = cursor.getColumnIndex("privateKey");
            int pass_phrase_column = cursor.getColumnIndex("passPhrase");
            int ssh_config_id_column = cursor.getColumnIndex("ssh_config_id");
            int local_config_id_column = cursor.getColumnIndex("local_config_id");
            int telnet_config_id_column = cursor.getColumnIndex("telnet_config_id");
            int proxy_id_column = cursor.getColumnIndex("proxy_id");
            int ssh_identity_id_column = cursor.getColumnIndex("ssh_identity_id");
            int telnet_identity_id_column = cursor.getColumnIndex("telnet_identity_id");
            int identity_id_column = cursor.getColumnIndex("identity_id");
            int identity_title_column = cursor.getColumnIndex("identity_title");
            int username_column = cursor.getColumnIndex("username");
            int password_column = cursor.getColumnIndex("password");
            int identity_is_visible_column = cursor.getColumnIndex("identity_is_visible");
            int ssh_key_id_column = cursor.getColumnIndex("ssh_key_id");
            int ssh_key_title_column = cursor.getColumnIndex("ssh_key_title");
            int group_id_column = cursor.getColumnIndex("group_id");
            int recent_connection_date_column = cursor.getColumnIndex("recent_connection_date");
            int interaction_date_column = cursor.getColumnIndex("interaction_date");
            int use_counter_column = cursor.getColumnIndex("use_counter");
            int ssh_snippet_id_column = cursor.getColumnIndex("ssh_snippet_id");
            int local_snippet_id_column = cursor.getColumnIndex("local_snippet_id");
            int start_up_snippet_title_column = cursor.getColumnIndex("start_up_snippet_title");
            int start_up_snippet_expression_column = cursor.getColumnIndex("start_up_snippet_expression");
            int local_shell_path_column = cursor.getColumnIndex("local_shell_path");
            int local_shell_argc_column = cursor.getColumnIndex("local_shell_argc");

            // moveToFirst returns false on an empty cursor, which skips the loop and leaves the
            // list empty.
            if (cursor.moveToFirst()) {
                do {
                    TelnetProperties telnetProperties = null;
                    SshProperties sshProperties = null;
                    LocalProperties localProperties = null;
                    Identity app_Identity;
                    String host_title = cursor.getString(title_column);
                    String host_address = cursor.getString(address_column);
                    String host_icon = cursor.getString(icon_column);
                    String host_os = cursor.getString(host_os_column);
                    // Kept as a nullable Boolean so that a NULL backspace_type stays unknown
                    // instead of becoming false; 1 gives true and any other number gives false.
                    Boolean use_backspace = null;
                    if (!cursor.isNull(backspace_type_column)) {
                        use_backspace = cursor.getInt(backspace_type_column) == 1;
                    }
                    long host_id = cursor.getLong(id_column);
                    Long groupId = cursor.getLong(group_id_column);
                    String recent_connection_date = cursor.getString(recent_connection_date_column);
                    String interaction_date = cursor.getString(interaction_date_column);
                    int use_counter = cursor.getInt(use_counter_column);
                    long identity_id = cursor.getLong(identity_id_column);
                    String identity_title = cursor.getString(identity_title_column);
                    String username = cursor.getString(username_column);
                    String passInDataBase = cursor.getString(password_column);
                    // The stored password is first passed through FirstLaunchUtils.decode and then
                    // decrypted with the shared cryptor; the private key and passphrase below go
                    // through the same two steps.
                    String password = sCryptor.decrypt(FirstLaunchUtils.decode(passInDataBase));
                    boolean identity_is_visible = cursor.getInt(identity_is_visible_column) == 1;
                    SshKeyDBModel sshKeyDBModel = null;
                    // Key material is read only when the row references an SSH key; otherwise the
                    // identity gets a null key.
                    if (!cursor.isNull(ssh_key_id_column)) {
                        String private_key = sCryptor.decrypt(FirstLaunchUtils.decode(cursor.getString(private_key_column)));
                        String pass_phrase = sCryptor.decrypt(FirstLaunchUtils.decode(cursor.getString(pass_phrase_column)));
                        String key_title = cursor.getString(ssh_key_title_column);
                        try {
                            // The fourth constructor argument is an empty string, and the database
                            // id is set separately so the key model carries the id of its row.
                            sshKeyDBModel = new SshKeyDBModel(key_title, pass_phrase, private_key, "");
                            sshKeyDBModel.setIdInDatabase(cursor.getLong(ssh_key_id_column));
                        } catch (NullPointerException e) {
                            Crashlytics.logException(e);
                        }
                    }
                    // One Identity is built for each row from the identity columns, whether or not
                    // any config ends up using it.
                    app_Identity = new Identity(identity_title, username, password, sshKeyDBModel, identity_id, identity_is_visible);
                    // Set only when this row's identity is the SSH config's identity; the merge
                    // step below reads it to decide whether to replace an existing host's SSH
                    // settings.
                    boolean sshChange = false;
                    // SSH settings exist only when the row has an ssh_config_id; otherwise
                    // sshProperties stays null and the Host gets no SSH config from this row.
                    if (!cursor.isNull(ssh_config_id_column)) {
                        int port_ssh = cursor.getInt(ssh_port_column);
                        int strict_check_host_key = cursor.getInt(strict_check_host_key_column);
                        if (strict_check_host_key == 1) {
                        }
                        int use_keys = cursor.getInt(use_ssh_key_column);
                        if (use_keys == 1) {
                        }
                        int is_forward_port = cursor.getInt(is_forward_port_column);
                        if (is_forward_port == 1) {
                        }
                        int is_cursor_blink = cursor.getInt(ssh_is_cursor_blink_column);
                        if (is_cursor_blink == 1) {
                        }
                        int timeout = cursor.getInt(timeout_column);
                        int keep_alive_packages = cursor.getInt(keep_alive_packages_column);
                        boolean use_mosh = cursor.getInt(is_use_mosh_column) == 1;
                        String mosh_server_command = cursor.getString(mosh_server_command_column);
                        String connection_color_scheme = cursor.getString(ssh_color_scheme_column);
                        String encoding = cursor.getString(ssh_charset_column);
                        Proxy app_proxy = null;
                        // The proxy is loaded by its local id through the proxy adapter from
                        // AppComponents, which means one lookup for each row that has a proxy.
                        if (!cursor.isNull(proxy_id_column)) {
                            long proxy_id = cursor.getLong(proxy_id_column);
                            ProxyDBModel proxyDBModel = AppComponents.getInstance().getProxyDBAdapter().getItemByLocalId(proxy_id);
                            app_proxy = new Proxy(proxyDBModel);
                        }
                        long config_id = cursor.getLong(ssh_config_id_column);
                        Identity identity = null;
                        // The identity is attached only when the row's identity_id equals
                        // ssh_identity_id. For example, with ssh_identity_id 5, a row carrying
                        // identity 3 leaves identity null, while a row carrying identity 5
                        // attaches it and sets sshChange.
                        if (!cursor.isNull(ssh_identity_id_column) && identity_id == cursor.getLong(ssh_identity_id_column)) {
                            identity = app_Identity;
                            sshChange = true;
                        }
                        SnippetItem startUpSnippet = null;
                        // A start-up snippet needs both a snippet id and an expression; the title
                        // is optional and stays null when its column is NULL. The expression and
                        // title columns are shared with the local branch, which pairs them with
                        // local_snippet_id instead.
                        if ((!cursor.isNull(ssh_snippet_id_column)) && (!cursor.isNull(start_up_snippet_expression_column))) {
                            long snippetId = cursor.getLong(ssh_snippet_id_column);
                            String expression = cursor.getString(start_up_snippet_expression_column);
                            String title = null;
                            if (!cursor.isNull(start_up_snippet_title_column)) {
                                title = cursor.getString(start_up_snippet_title_column);
                            }

                            startUpSnippet = new SnippetItem(title, expression, snippetId);
                        }

                        String sshEnvVariables = null;
                        if (!cursor.isNull(ssh_env_variables_column)){
                            sshEnvVariables = cursor.getString(ssh_env_variables_column);
                        }
                        sshProperties = new SshProperties(port_ssh, connection_color_scheme,
                                null, encoding, identity, config_id, startUpSnippet, app_proxy, use_mosh,
                                mosh_server_command, sshEnvVariables);
                    }
                    // Local-terminal settings are built only when local_config_id is present. They
                    // carry no identity and never set a change flag, so they are taken from the
                    // first row of a host only.
                    if (!cursor.isNull(local_config_id_column)) {
                        String connection_local_color_scheme = cursor.getString(local_color_scheme_column);
                        String encoding_local = cursor.getString(local_charset_column);
                        String local_shell = cursor.getString(local_shell_path_column);
                        String local_shell_argc = cursor.getString(local_shell_argc_column);
                        SnippetItem startUpSnippet = null;
                        long local_config_id = cursor.getLong(local_config_id_column);
                        if ((!cursor.isNull(local_snippet_id_column)) && (!cursor.isNull(start_up_snippet_expression_column))) {
                            long snippetId = cursor.getLong(local_snippet_id_column);
                            String expression = cursor.getString(start_up_snippet_expression_column);
                            String title = null;
                            if (!cursor.isNull(start_up_snippet_title_column)) {
                                title = cursor.getString(start_up_snippet_title_column);
                            }

                            startUpSnippet = new SnippetItem(title, expression, snippetId);
                        }
                        localProperties = new LocalProperties(local_config_id, connection_local_color_scheme,
                                null, encoding_local, startUpSnippet, local_shell, local_shell_argc);
                    }
                    // Telnet counterpart of sshChange, set when telnet_identity_id equals this
                    // row's identity_id.
                    boolean telnetChange = false;
                    if (!cursor.isNull(telnet_config_id_column)) {
                        long config_id = cursor.getLong(telnet_config_id_column);
                        String connection_color_scheme = cursor.getString(telnet_color_scheme_column);
                        String encoding = cursor.getString(telnet_charset_column);
                        int is_cursor_blink = cursor.getInt(telnet_is_cursor_blink_column);
                        if (is_cursor_blink == 1) {
                        }
                        int port_telnet = cursor.getInt(telnet_port_column);
                        Identity identity = null;
                        if ((!cursor.isNull(telnet_identity_id_column)) && (identity_id == cursor.getLong(telnet_identity_id_column))) {
                            identity = app_Identity;
                            telnetChange = true;
                        }

                        telnetProperties = new TelnetProperties(config_id, connection_color_scheme,
                                null, encoding, port_telnet, identity);
                    }

                    // The group is looked up through the group adapter on every row, including
                    // rows that are later merged into an existing host.
                    GroupDBModel group = AppComponents.getInstance().getGroupDBAdapter().getItemByLocalId(groupId);
                    boolean isExist = false;
                    try {
                        // A host may span several rows; later rows only update the config whose identity matched
                        for (Host host : hostList) {
                            // When the id is already in the list, Telnet takes precedence over
                            // SSH: if a row sets both flags, only the Telnet config is replaced.
                            // For example, host 7 appears with identities 3 and 5, and its
                            // ssh_identity_id is 5. The first row adds the host with an SSH config
                            // that has no identity, and the second row replaces that config with
                            // one holding identity 5.
                            if (host.getId() == host_id) {
                                if (telnetChange){
                                    host.setConfig(ConnectionType.telnet, telnetProperties);
                                } else if (sshChange){
                                    host.setConfig(ConnectionType.ssh, sshProperties);
                                }
                                isExist = true;
                            }
                        }

                        // The first row seen for a host id creates the Host with all three
                        // configs, the group and the usage counters from that row.
                        if (!isExist) {
                            hostList.add(new Host(host_address, host_title, sshProperties,
                                    telnetProperties, localProperties, group, host_os, host_id,
                                    recent_connection_date, interaction_date, use_counter,
                                    use_backspace));
                        }
                    } catch (Exception e) {
                        // Any exception while merging or creating the Host is logged to
                        // Crashlytics, so that row adds nothing and the loop goes on to the next
                        // row.
                        Crashlytics.logException(e);
                    }
                } while (cursor.moveToNext());
            }
            // Closing here releases the cursor once all of its rows have been read.
            cursor.close();
        }
        return hostList;
    }
    /**
     * Queries the host_app view for non-deleted rows that match the caller's condition and
     * converts them to Host objects.
     */
    private List<Host> getItemsSearch(String whereClause, String[] whereArgs) {
        Uri uri = getViewContentUri(APP_VIEW);
        // The caller's clause is wrapped in parentheses so that an OR inside it cannot bypass the
        // status filter. With clause "1" the selection becomes status!= followed by the deleted
        // status and "and (1)", which matches every non-deleted row.
        String selectionAll =  String.format("%s!=%s and (%s)", "status", SyncableDBModel.STATUS_DELETED, whereClause);
        Cursor cursor = mContentResolver.query(uri, null, selectionAll, whereArgs, null);
        List<Host> hostList = associateCursorToList(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return hostList;
    }

    /**
     * Returns every non-deleted host, because the condition "1" is always true in SQL.
     */
    public List<Host> getItemsForBaseAdapter() {
        return getItemsSearch("1", null);
    }

    /**
     * Counts non-deleted hosts in one group; for group 4 the selection reads group_id=4 and
     * status!= followed by the deleted status, and it is handed to the inherited getItemCount.
     */
    public int getItemsCountWhichNotDeleted(long currentGroupId) {
        String selection =  String.format("%s=%s and %s!=%s", "group_id", currentGroupId, "status", SyncableDBModel.STATUS_DELETED);
        return getItemCount(selection);
    }

    /**
     * Returns raw HostDBModel rows of one group through the inherited getItemList; this selection
     * has no status condition of its own.
     */
    public List<HostDBModel> getItemsListByGroupId(long groupId) {
       String selection =  String.format("%s=%s", "group_id", groupId);
       return getItemList(selection);
    }

    /**
     * Loads one host by id from host_app and returns the first merged Host, or null when the query
     * gives no cursor or no row.
     */
    public Host getApplicationModel(long hostId) {
        Host host = null;
        // Appending the id to the view URI narrows the query to that host, so all of its rows are
        // merged into one Host.
        Uri uri = ContentUris.withAppendedId(getViewContentUri(APP_VIEW), hostId);
        Cursor cursor = mContentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            List<Host> hosts = associateCursorToList(cursor);
            cursor.close();
            if (!hosts.isEmpty()){
                host = hosts.get(0);
            }
        }
        return  host;
    }

    /**
     * Builds the API form of a host from the host_api view, keeping foreign keys as ids instead of
     * loaded objects; returns null when no row matches.
     */
    public HostWithForeign getModelForApi(HostDBModel hostDbModel) {
        HostWithForeign hostWithForeign = null;
        String HOST_FOR_API_VIEW = "host_api";
        // The lookup uses the model's local database id, so the model must already be stored.
        Uri uri = ContentUris.withAppendedId(getViewContentUri(HOST_FOR_API_VIEW), hostDbModel.getIdInDatabase());
        Cursor cursor = mContentResolver.query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()){
           String address = cursor.getString(cursor.getColumnIndex("address"));
           String title = cursor.getString(cursor.getColumnIndex("title"));
           String hostOs = cursor.getString(cursor.getColumnIndex("host_os"));
           String icon = cursor.getString(cursor.getColumnIndex("icon"));
           String interactionDate = cursor.getString(cursor.getColumnIndex("interaction_date"));
           // Unlike associateCursorToList, no NULL state is kept here: any value other than 1
           // gives false.
           Boolean backspaceType = cursor.getInt(cursor.getColumnIndex("backspace_type")) == 1;
           int sshConfigIdColumn = cursor.getColumnIndex("ssh_config_id");
           int telnetConfigIdColumn = cursor.getColumnIndex("telnet_config_id");
           int groupIdColumn = cursor.getColumnIndex("group_id");
           // A NULL column gives null rather than 0, so the API model can tell an absent config or
           // group apart from a real id.
           Long sshConfigId = !cursor.isNull(sshConfigIdColumn)? Long.valueOf(cursor.getLong(sshConfigIdColumn)):null;
           Long telnetConfigId = !cursor.isNull(telnetConfigIdColumn)? Long.valueOf(cursor.getLong(telnetConfigIdColumn)):null;
           Long groupId = !cursor.isNull(groupIdColumn)? Long.valueOf(cursor.getLong(groupIdColumn)):null;
           // The cursor is closed before the result is built, because every value needed has
           // already been read into locals.
           cursor.close();
           hostWithForeign = new HostWithForeign(address,
                    title,
                    hostOs,
                    icon,
                    sshConfigId,
                    telnetConfigId,
                    groupId,
                    interactionDate,
                    backspaceType
            );
        } else if (cursor != null) {
            // A cursor with no rows is still closed before null is returned.
            cursor.close();
        }
        return hostWithForeign;
    }

}
