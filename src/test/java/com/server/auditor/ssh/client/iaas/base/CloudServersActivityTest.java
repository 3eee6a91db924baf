/*
 * Runs the cloud import screen against local DigitalOcean and EC2 servers whose URLs are placed in
 * preferences before the activity opens. list fills the credential fields, asks for servers and
 * waits for the list button to come back on. importAll then saves the listed servers as hosts and
 * checks the activity's result. hosts renders every stored host as "title address status" in
 * sorted order, so outcomes can be compared as one string.
 */
package com.server.auditor.ssh.client.iaas.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.SyncTestHelper;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.standins.DigitalOceanServer;
import com.server.auditor.ssh.client.standins.Ec2Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class CloudServersActivityTest {

    private static Activity open(String action) {
        // The intent action picks the provider; setup runs the activity through resume.
        return Robolectric.buildActivity(CloudServersActivity.class, new Intent(action)).setup().get();
    }

    /** Fills the fields (null leaves one empty), lists, waits for the answer; returns the error line. */
    private static String list(Activity activity, String... values) throws Exception {
        // Values fill fields in this order, so DigitalOcean passes one value and EC2 passes three.
        int[] ids = {R.id.cloud_key, R.id.cloud_secret, R.id.cloud_region};
        for (int i = 0; i < values.length; i++) {
            ((TextView) activity.findViewById(ids[i])).setText(values[i]);
        }
        activity.findViewById(R.id.cloud_list).performClick();
        // The list button stays disabled while a request runs; polling up to 1200 times at 50 ms
        // caps the wait at 60 seconds, and idling the looper delivers the answer.
        for (int i = 0; i < 1200 && !activity.findViewById(R.id.cloud_list).isEnabled(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return ((TextView) activity.findViewById(R.id.cloud_error)).getText().toString();
    }

    /** Imports the listed servers; checks the message and returns the hosts as "title address". */
    private static String importAll(Activity activity, String message) {
        activity.findViewById(R.id.cloud_import).performClick();
        // Import finishes the activity with RESULT_OK and a message extra, which the profile
        // screen shows as a toast.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(message, Shadows.shadowOf(activity).getResultIntent().getStringExtra("message"));
        return hosts();
    }

    private static String hosts() {
        HostsDBAdapter adapter = AppComponents.getInstance().getHostDBAdapter();
        // TreeSet sorts the lines so the order of database rows does not matter.
        TreeSet<String> hosts = new TreeSet<>();
        for (Host host : adapter.getItemsForBaseAdapter()) {
            // Address and status come from the stored row, since the list model does not expose
            // them.
            hosts.add(host.getTitle() + " " + adapter.getItemByLocalId(host.getId()).getAddress()
                    + " " + adapter.getItemByLocalId(host.getId()).getStatus());
        }
        return hosts.toString();
    }

    @Test
    public void importsDropletsForTheRightTokenOnly() throws Exception {
        DigitalOceanServer server = new DigitalOceanServer("token");
        server.addDroplet(1, "web", "203.0.113.1");
        server.addDroplet(2, "db", "203.0.113.2");
        // Redirects the DigitalOcean API to the local server; commit makes it visible before the
        // activity reads it.
        SyncTestHelper.prefs().edit().putString("digitalocean_api_url", server.url()).commit();
        Activity activity = open("action_do");
        // An empty token is caught before any request and marked on the key field.
        list(activity, "");
        assertNotNull(((TextView) activity.findViewById(R.id.cloud_key)).getError());
        assertEquals("Unable to authenticate you", list(activity, "wrong"));
        // After a failed listing there is nothing to import, and no host was written.
        assertEquals(false, activity.findViewById(R.id.cloud_import).isEnabled());
        assertEquals("[]", hosts());
        assertEquals("", list(activity, "token"));
        // Both droplets become new hosts with status 1, awaiting sync.
        assertEquals("[db 203.0.113.2 1, web 203.0.113.1 1]", importAll(activity, "2 hosts imported"));
        server.stop();
    }

    @Test
    public void importsRunningInstancesForTheRightKeyOnly() throws Exception {
        Ec2Server server = new Ec2Server("AKIDRIGHT");
        server.addInstance("i-1", "web", "198.51.100.1", "running");
        // A nameless instance is titled by its id, and the stopped one is left out, so 2 of 3 are
        // imported.
        server.addInstance("i-2", null, "198.51.100.2", "running");
        server.addInstance("i-3", "old", "198.51.100.3", "stopped");
        SyncTestHelper.prefs().edit().putString("aws_ec2_endpoint", server.url()).commit();
        Activity activity = open("action_aws");
        // An empty region is caught locally and marked on the region field.
        list(activity, "AKIDRIGHT", "secret", "");
        assertNotNull(((TextView) activity.findViewById(R.id.cloud_region)).getError());
        assertEquals("Access refused (HTTP 401)",
                list(activity, "AKIDWRONG", "secret", "eu-west-1"));
        assertEquals("[]", hosts());
        assertEquals("", list(activity, "AKIDRIGHT", "secret", "eu-west-1"));
        assertEquals("[i-2 198.51.100.2 1, web 198.51.100.1 1]", importAll(activity, "2 hosts imported"));
        server.stop();
    }
}
