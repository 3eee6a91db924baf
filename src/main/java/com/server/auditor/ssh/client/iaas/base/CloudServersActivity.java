/*
 * Looks up servers in a cloud account and imports them as hosts. The intent action chooses the
 * provider and which credential fields are shown. "List" checks the fields, then fetches the
 * servers on a background thread: droplets with a public IPv4 address over the DigitalOcean REST
 * API, or running EC2 instances with a public IP through the AWS SDK. The result, or an error
 * message, is passed back to the UI thread, which fills the list and mServers. "Import" stores
 * each entry of mServers as a host and finishes the activity with a count message.
 */
package com.server.auditor.ssh.client.iaas.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.SshBaseFragmentActivity;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.widget.validation.TextFieldValidator;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.awscore.exception.AwsServiceException;
import software.amazon.awssdk.http.urlconnection.UrlConnectionHttpClient;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.ec2.Ec2Client;
import software.amazon.awssdk.services.ec2.model.Filter;
import software.amazon.awssdk.services.ec2.model.Instance;
import software.amazon.awssdk.services.ec2.model.Reservation;
import software.amazon.awssdk.services.ec2.model.Tag;

/**
 * Lists the droplets of a DigitalOcean account (action_do) or the running EC2 instances of an AWS
 * account (action_aws) and imports them as hosts to sync.
 */
public class CloudServersActivity extends SshBaseFragmentActivity {

    /**
     * Written only on the UI thread by showServers and read by importServers, so the import always
     * matches what the list shows.
     */
    private final List<String[]> mServers = new ArrayList<>(); // {title, address}
    private boolean mAws;
    private EditText mKey;
    private EditText mSecret;
    private EditText mRegion;
    private TextView mError;
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.cloud_servers_activity);
        // Any action other than action_aws, including none, is treated as DigitalOcean.
        mAws = "action_aws".equals(getIntent().getAction());
        setTitle(mAws ? R.string.cloud_title_aws : R.string.cloud_title_do);
        mKey = (EditText) findViewById(R.id.cloud_key);
        mSecret = (EditText) findViewById(R.id.cloud_secret);
        mRegion = (EditText) findViewById(R.id.cloud_region);
        mError = (TextView) findViewById(R.id.cloud_error);
        mKey.setHint(mAws ? R.string.cloud_hint_key_id : R.string.cloud_hint_token);
        mSecret.setVisibility(mAws ? View.VISIBLE : View.GONE);
        mRegion.setVisibility(mAws ? View.VISIBLE : View.GONE);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.cloud_servers)).setAdapter(mAdapter);
        findViewById(R.id.cloud_list).setOnClickListener(v -> listServers());
        findViewById(R.id.cloud_import).setOnClickListener(v -> importServers());
    }

    private String filled(EditText field) {
        // Returns null when the field is empty, after the validator has shown the required-field
        // error on it. Otherwise it returns the trimmed text.
        boolean valid = new TextFieldValidator(field).validate(R.string.cloud_error_required, value -> !value.isEmpty());
        return valid ? field.getText().toString().trim() : null;
    }

    private void listServers() {
        String key = filled(mKey);
        // DigitalOcean needs only the token, so the hidden fields get "" rather than null and pass
        // the check below.
        String secret = mAws ? filled(mSecret) : "";
        String region = mAws ? filled(mRegion) : "";
        // Each needed field has already been validated and marked, so several empty fields all
        // show their errors at once.
        if (key == null || secret == null || region == null) {
            return;
        }
        // With no aws_ec2_endpoint preference the URL is null, and listInstances then passes null
        // to endpointOverride instead of a URI. The DigitalOcean URL falls back to a string
        // resource and gets "v2/droplets" appended directly, so it must end with a slash.
        String url = mAws ? sharedPreferences.getString("aws_ec2_endpoint", null)
                : sharedPreferences.getString("digitalocean_api_url", getString(R.string.default_digitalocean_api_url));
        // Disabled until showServers runs, so a second tap cannot start a parallel lookup.
        findViewById(R.id.cloud_list).setEnabled(false);
        // The lookup does blocking network I/O, which Android does not allow on the main thread.
        new Thread(() -> {
            List<String[]> servers = new ArrayList<>();
            String error;
            try {
                servers = mAws ? listInstances(url, key, secret, region) : listDroplets(url, key);
                // An empty result is shown as the "no servers" message, and Import stays disabled.
                error = servers.isEmpty() ? getString(R.string.cloud_no_servers) : null;
            } catch (AwsServiceException e) {
                // On a 401 the JDK's HttpURLConnection drops the body, and with it the message.
                error = e.awsErrorDetails().errorMessage() != null ? e.awsErrorDetails().errorMessage()
                        : getString(R.string.cloud_error_refused, e.statusCode());
            } catch (Exception e) {
                // The message may be null, for example for some parsing errors; the list is then
                // just left empty with no error text.
                error = e.getMessage();
            }
            // Effectively final copies so the UI-thread lambda can capture them. If an exception
            // was thrown, the list is still the empty one created above.
            List<String[]> result = servers;
            String message = error;
            // UI widgets and mServers are only touched on the UI thread.
            runOnUiThread(() -> showServers(result, message));
        }).start();
    }

    private void showServers(List<String[]> servers, String error) {
        findViewById(R.id.cloud_list).setEnabled(true);
        // Import is enabled only when the latest lookup found at least one server.
        findViewById(R.id.cloud_import).setEnabled(!servers.isEmpty());
        mError.setText(error);
        // Replaces the previous result, so a failed lookup also clears the servers from an earlier
        // one.
        mServers.clear();
        mServers.addAll(servers);
        mAdapter.clear();
        for (String[] server : servers) {
            // Each row shows the name on the first line and the address on the second.
            mAdapter.add(server[0] + "\n" + server[1]);
        }
    }

    private void importServers() {
        // Every listed server is added as a new host; the list offers no way to pick only some of
        // them.
        for (String[] server : mServers) {
            AppComponents.getInstance().getHostDBAdapter().add(
                    new HostDBModel(server[0], server[1], null, null, null, null, null, null, null, null));
        }
        // The count is passed twice: once to choose the plural form and once as the format
        // argument. Three servers, for example, give the plural form for three, filled with 3.
        int count = mServers.size();
        setResult(RESULT_OK, new Intent().putExtra("message",
                getResources().getQuantityString(R.plurals.cloud_imported, count, count)));
        finish();
    }

    /**
     * Sends one request asking for up to 200 droplets and reads only that response. Each droplet
     * is returned as {name, first public IPv4 address}.
     */
    private static List<String[]> listDroplets(String baseUrl, String token) throws IOException {
        Request request = new Request.Builder().url(baseUrl + "v2/droplets?per_page=200")
                .header("Authorization", "Bearer " + token).build();
        List<String[]> servers = new ArrayList<>();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The body is parsed before the status is checked, so an error response's "message"
            // field becomes the IOException text. A body that is not a JSON object throws from
            // here instead.
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (!response.isSuccessful()) {
                throw new IOException(body.get("message").getAsString());
            }
            for (JsonElement droplet : body.getAsJsonArray("droplets")) {
                JsonObject d = droplet.getAsJsonObject();
                // Takes the first v4 network of type public; droplets without one are left out.
                for (JsonElement network : d.getAsJsonObject("networks").getAsJsonArray("v4")) {
                    if ("public".equals(network.getAsJsonObject().get("type").getAsString())) {
                        servers.add(new String[]{d.get("name").getAsString(),
                                network.getAsJsonObject().get("ip_address").getAsString()});
                        // Stops at the first public address, so each droplet is added at most
                        // once.
                        break;
                    }
                }
            }
        }
        return servers;
    }

    private static List<String[]> listInstances(String endpoint, String keyId, String secret, String region) {
        List<String[]> servers = new ArrayList<>();
        // The client is closed by try-with-resources when the lookup ends, whether it succeeds or
        // fails.
        try (Ec2Client ec2 = Ec2Client.builder().region(Region.of(region))
                .credentialsProvider(StaticCredentialsProvider.create(AwsBasicCredentials.create(keyId, secret)))
                .httpClient(UrlConnectionHttpClient.create())
                .endpointOverride(endpoint == null ? null : URI.create(endpoint)).build()) {
            // Only instances in the running state are requested.
            Filter running = Filter.builder().name("instance-state-name").values("running").build();
            // The paginator fetches further pages while iterating, so all matching reservations
            // are visited, not just the first page.
            for (Reservation reservation : ec2.describeInstancesPaginator(r -> r.filters(running)).reservations()) {
                for (Instance instance : reservation.instances()) {
                    String name = instance.instanceId();
                    for (Tag tag : instance.tags()) {
                        // The instance id is the default name. A "Name" tag replaces it, and if
                        // several tags match, the last one wins.
                        name = "Name".equals(tag.key()) ? tag.value() : name;
                    }
                    // Instances without a public IP are skipped, because there would be no address
                    // to connect to.
                    if (instance.publicIpAddress() != null) {
                        servers.add(new String[]{name, instance.publicIpAddress()});
                    }
                }
            }
        }
        return servers;
    }
}
