/*
 * Defines the whole schema as data and builds it in onCreate. Each entry of TABLES gives a table
 * name and its own columns, which are placed after the shared sync columns; the two host views are
 * then created over the finished tables. NAMES lists those same tables plus both views, and
 * DataProvider checks every uri against it, so a new table or view is reachable only once it is in
 * both places. SQLiteOpenHelper calls onCreate only when the database file does not exist yet.
 */
package com.server.auditor.ssh.client.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Creates the app's tables and the host views. Every table has the synced columns _id,
 * id_on_server, status (0 synced, 1 to send, 2 deleted and to send) and updated_at; foreign-key
 * columns hold local _ids.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * The file name under the app's database directory; changing it makes the helper open a new,
     * empty database.
     */
    private static final String DATABASE_NAME = "ssh_client.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
     * this one is higher, so a schema change reaches existing installs only by raising it and
     * handling the change in onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Ends with a comma and a space because each table's own columns are appended right after it.
     * status defaults to 1, so a new row is marked to send unless the inserted values set status.
     */
    private static final String SYNCED_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT, ";
    /**
     * Shared by last_connection and last_connection_cache, so both tables have identical columns
     * and one model can read either.
     */
    private static final String HISTORY_COLUMNS = "host_id INTEGER, title TEXT, address TEXT, "
            + "username TEXT, connection_type TEXT, created_at TEXT, device_id INTEGER";

    /**
     * Each entry is {name, columns}, and the name must also appear in NAMES. Foreign keys here are
     * plain INTEGER columns with no REFERENCES clause, so SQLite does not check them, and deleting
     * a row leaves its _id in the rows that point at it.
     */
    private static final String[][] TABLES = {
            {"hosts", "title TEXT, address TEXT, host_os TEXT, icon TEXT, backspace_type INTEGER, "
                    + "interaction_date TEXT, group_id INTEGER, ssh_config_id INTEGER, telnet_config_id INTEGER, "
                    + "local_config_id INTEGER, recent_connection_date TEXT, use_counter INTEGER NOT NULL DEFAULT 0"},
            {"groups", "title TEXT, parent_group_id INTEGER, ssh_config_id INTEGER, telnet_config_id INTEGER"},
            {"ssh_config", "color_scheme TEXT, port INTEGER, font_size INTEGER, strict_check_host_key INTEGER, "
                    + "use_ssh_key INTEGER, timeout INTEGER, is_forward_port INTEGER, keep_alive_packages INTEGER, "
                    + "charset TEXT, is_cursor_blink INTEGER, is_use_mosh INTEGER, mosh_server_command TEXT, "
                    + "env_variables TEXT, identity_id INTEGER, proxy_id INTEGER, startup_snippet_id INTEGER"},
            {"telnet_config", "color_scheme TEXT, port INTEGER, font_size INTEGER, charset TEXT, "
                    + "is_cursor_blink INTEGER, identity_id INTEGER"},
            {"local_config", "color_scheme TEXT, font_size INTEGER, charset TEXT, startup_snippet_id INTEGER, "
                    + "shell_path TEXT, shell_argc TEXT"},
            {"identity", "title TEXT, username TEXT, password TEXT, ssh_key_id INTEGER, is_visible INTEGER"},
            {"ssh_key", "title TEXT, private_key TEXT, public_key TEXT, passphrase TEXT"},
            {"proxy", "title TEXT, address TEXT, port INTEGER, identity_id INTEGER"},
            {"snippet", "title TEXT, expression TEXT"},
            {"tag", "title TEXT"},
            {"tag_host", "tag_id INTEGER, host_id INTEGER"},
            {"known_hosts", "title TEXT, address TEXT, host_os TEXT, icon TEXT"},
            {"pf_rules", "title TEXT, address TEXT, remote_port INTEGER, local_port INTEGER, type TEXT, host_id INTEGER"},
            {"last_connection", HISTORY_COLUMNS},
            {"last_connection_cache", HISTORY_COLUMNS},
    };

    /**
     * One row per host and identity that its ssh or telnet config uses (one row when they share an
     * identity or have none). The ssh config's start-up snippet, or else the local config's, fills
     * the start_up_snippet columns.
     */
    private static final String HOST_APP_VIEW = "CREATE VIEW host_app AS SELECT "
            + "h._id AS _id, h.status AS status, h.title AS title, h.address AS address, h.host_os AS host_os, "
            + "h.icon AS icon, h.backspace_type AS backspace_type, h.group_id AS group_id, "
            + "h.recent_connection_date AS recent_connection_date, h.interaction_date AS interaction_date, "
            + "h.use_counter AS use_counter, h.ssh_config_id AS ssh_config_id, "
            + "h.telnet_config_id AS telnet_config_id, h.local_config_id AS local_config_id, "
            + "s.font_size AS ssh_config_font_size, s.port AS ssh_port, "
            + "s.strict_check_host_key AS strict_check_host_key, s.use_ssh_key AS use_ssh_key, "
            + "s.is_use_mosh AS is_use_mosh, s.mosh_server_command AS mosh_server_command, "
            + "s.is_forward_port AS is_forward_port, s.env_variables AS ssh_env_variables, "
            + "s.is_cursor_blink AS ssh_is_cursor_blink, s.timeout AS timeout, "
            + "s.keep_alive_packages AS keep_alive_packages, s.color_scheme AS ssh_color_scheme, "
            + "s.charset AS ssh_charset, s.proxy_id AS proxy_id, s.identity_id AS ssh_identity_id, "
            + "s.startup_snippet_id AS ssh_snippet_id, "
            + "t.font_size AS telnet_config_font_size, t.port AS telnet_port, "
            + "t.is_cursor_blink AS telnet_is_cursor_blink, t.color_scheme AS telnet_color_scheme, "
            + "t.charset AS telnet_charset, t.identity_id AS telnet_identity_id, "
            + "l.font_size AS local_config_font_size, l.color_scheme AS local_color_scheme, "
            + "l.charset AS local_charset, l.startup_snippet_id AS local_snippet_id, "
            + "l.shell_path AS local_shell_path, l.shell_argc AS local_shell_argc, "
            + "i._id AS identity_id, i.title AS identity_title, i.username AS username, "
            + "i.password AS password, i.is_visible AS identity_is_visible, "
            + "k._id AS ssh_key_id, k.title AS ssh_key_title, k.private_key AS privateKey, "
            + "k.passphrase AS passPhrase, "
            + "sn.title AS start_up_snippet_title, sn.expression AS start_up_snippet_expression "
            + "FROM hosts h "
            + "LEFT JOIN ssh_config s ON s._id = h.ssh_config_id "
            + "LEFT JOIN telnet_config t ON t._id = h.telnet_config_id "
            + "LEFT JOIN local_config l ON l._id = h.local_config_id "
            + "LEFT JOIN identity i ON i._id IN (s.identity_id, t.identity_id) "
            + "LEFT JOIN ssh_key k ON k._id = i.ssh_key_id "
            + "LEFT JOIN snippet sn ON sn._id = IFNULL(s.startup_snippet_id, l.startup_snippet_id)";

    /**
     * The host's columns, with each foreign key naming its record by id_on_server when it has one,
     * else by its local _id.
     */
    private static final String HOST_API_VIEW = "CREATE VIEW host_api AS SELECT "
            + "h._id AS _id, h.id_on_server AS id_on_server, h.status AS status, h.updated_at AS updated_at, "
            + "h.title AS title, h.address AS address, h.host_os AS host_os, h.icon AS icon, "
            + "h.backspace_type AS backspace_type, h.interaction_date AS interaction_date, "
            + "IFNULL(g.id_on_server, g._id) AS group_id, IFNULL(s.id_on_server, s._id) AS ssh_config_id, "
            + "IFNULL(t.id_on_server, t._id) AS telnet_config_id, IFNULL(l.id_on_server, l._id) AS local_config_id "
            + "FROM hosts h "
            + "LEFT JOIN groups g ON g._id = h.group_id "
            + "LEFT JOIN ssh_config s ON s._id = h.ssh_config_id "
            + "LEFT JOIN telnet_config t ON t._id = h.telnet_config_id "
            + "LEFT JOIN local_config l ON l._id = h.local_config_id";

    /** Tables and views the provider serves. */
    static final List<String> NAMES = Arrays.asList("hosts", "groups", "ssh_config", "telnet_config",
            "local_config", "identity", "ssh_key", "proxy", "snippet", "tag", "tag_host", "known_hosts",
            "pf_rules", "last_connection", "last_connection_cache", "host_app", "host_api");

    /**
     * Only records the name and version. The file is opened, and onCreate is run if needed, on the
     * first getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Example: {"tag", "title TEXT"} yields CREATE TABLE tag (_id INTEGER PRIMARY KEY
        // AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 1, updated_at TEXT,
        // title TEXT).
        for (String[] table : TABLES) {
            db.execSQL("CREATE TABLE " + table[0] + " (" + SYNCED_COLUMNS + table[1] + ")");
        }
        // The views come after the loop, once every table they read exists: both read hosts and
        // the three config tables, and host_app also reads identity, ssh_key and snippet.
        db.execSQL(HOST_APP_VIEW);
        // host_api also joins groups and resolves each reference to the target's id_on_server,
        // falling back to its _id when that is null. For example, a group with _id 3 and
        // id_on_server 120 shows as group_id 120, while one with a null id_on_server shows as 3.
        db.execSQL(HOST_API_VIEW);
    }

    /**
     * Version 1 is the first schema, so there is nothing to upgrade from yet.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
