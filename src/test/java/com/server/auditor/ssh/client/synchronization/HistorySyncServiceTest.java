/*
 * Robolectric tests for HistorySyncService. Each test builds the service and calls onHandleIntent
 * directly, so every pass runs synchronously against the server in SyncTestHelper. The test
 * instance subscribes on the shared event bus to record, for each HistoryLoadedEvent, whether
 * another page exists. The tests cover upload in batches of fifty until the local table is empty,
 * the case where a refused upload queues no follow-up pass, and download in pages of a hundred
 * into the connection cache.
 */
package com.server.auditor.ssh.client.synchronization;

import static org.junit.Assert.*;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.server.auditor.ssh.client.SyncTestHelper;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.app.AppSession;
import com.server.auditor.ssh.client.crypto.RemoteCryptor;
import com.server.auditor.ssh.client.database.adapters.LastConnectionCacheDBAdapter;
import com.server.auditor.ssh.client.database.adapters.LastConnectionDBAdapter;
import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;
import com.server.auditor.ssh.client.fragments.history.HistoryLoadedEvent;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.history.HistoryApiModel;
import com.server.auditor.ssh.client.utils.EventBusProvider;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class HistorySyncServiceTest {
    private SyncTestHelper t;
    /**
     * Holds isNextPageExist for each loaded page, in the order the pages arrive.
     */
    private final List<Boolean> events = new ArrayList<>();

    @Subscribe
    public void onLoaded(HistoryLoadedEvent event) {
        events.add(event.isNextPageExist());
    }

    @Before
    public void setUp() throws Exception {
        t = new SyncTestHelper();
        t.proLogin("a@example.com");
        // The bus is a shared singleton, so tearDown unregisters the test to keep later tests from
        // being called on a stale instance.
        EventBusProvider.getInstance().register(this);
    }

    @After
    public void tearDown() {
        t.server.stop();
        EventBusProvider.getInstance().unregister(this);
    }

    /**
     * The server's history for the account, keyed by id; as a TreeMap, firstEntry is the lowest
     * id.
     */
    private TreeMap<Long, JsonObject> history() {
        return t.server.account("a@example.com").history;
    }

    /**
     * A null action asks for a download page starting at offset; HISTORY_SEND_ACTION uploads.
     */
    private void handle(String action, int offset) {
        Intent intent = new Intent().setAction(action).putExtra(HistorySyncService.HISTORY_OFFSET, offset);
        Robolectric.buildService(HistorySyncService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void uploadsAtMostFiftyPerRequestUntilAllAreSentWithAsciiDates() throws Exception {
        Locale.setDefault(new Locale("ar"));
        LastConnectionDBAdapter local = AppComponents.getInstance().getLastConnectionDBAdapter();
        // 120 rows: the first pass sends 50 and the queued passes send 50 and 20.
        for (int i = 0; i < 120; i++) {
            local.add(new LastConnectionDbModel(null, "host" + i, "h", "u", "ssh", "2020-01-01T00:00:00"));
        }
        handle(HistorySyncService.HISTORY_SEND_ACTION, 0);
        assertEquals(50, history().size());
        assertEquals("2020-01-01T00:00:00", history().firstEntry().getValue().get("created_at").getAsString());
        // Sent rows are removed locally: 120 - 50 = 70 remain.
        assertEquals(70, local.getItemCount(null));
        // Runs the passes the first one started, which together send the remaining 70.
        SyncTestHelper.runStartedServices();
        assertEquals(120, history().size());
        assertEquals(0, local.getItemCount(null));
    }

    @Test
    public void refusedUploadQueuesNoFurtherPass() throws Exception {
        // The saved key carries a token that the test name calls revoked; loading the session
        // makes the service send it.
        new ApiKey("a@example.com", "revoked", "s", "h").saveToPreferences(SyncTestHelper.prefs().edit()).commit();
        AppSession.getInstance().load(SyncTestHelper.prefs());
        AppComponents.getInstance().getLastConnectionDBAdapter().add(new LastConnectionDbModel(null, "h", "h", "u", "ssh", "2020-01-01T00:00:00"));
        handle(HistorySyncService.HISTORY_SEND_ACTION, 0);
        // No service was started, so a refused upload does not retry.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void secondInstallFillsCacheFromPages() throws Exception {
        for (long id = 1; id <= 120; id++) {
            HistoryApiModel entry = new HistoryApiModel(new LastConnectionDbModel(null, "host" + id, "h", "u", "ssh", null));
            JsonObject remote = new JsonObject();
            remote.addProperty("id", id);
            // The command field holds the encrypted JSON of the entry, which the service must
            // decrypt into the cache.
            remote.addProperty("command", new RemoteCryptor().encrypt(new Gson().toJson(entry)));
            remote.add("device", JsonParser.parseString("{\"id\": 7}"));
            history().put(id, remote);
        }
        LastConnectionCacheDBAdapter cache = AppComponents.getInstance().getLastConnectionCacheDBAdapter();
        handle(null, 0);
        // The first page holds 100 of the 120 entries; the page from offset 100 adds the last 20.
        assertEquals(100, cache.getItemCount(null));
        handle(null, 100);
        // The first page reports a next page and the second does not.
        assertEquals(Arrays.asList(true, false), events);
        LastConnectionDbModel oldest = cache.getItemByRemoteId(1);
        assertEquals("host1", oldest.getTitle());
        // The device id comes from the nested device object of the remote entry.
        assertEquals(7L, (long) oldest.getDeviceId());
        assertEquals(120, cache.getItemCount(null));
    }
}
