// Stand-in for the outside push service's client library: it makes this device's push token once
// and keeps it.
package pushservice.client;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * The device's push token: made once and kept in the stand-in's own preferences.
 */
public class PushClient {
    private static final String TOKEN = "device_token";

    private final SharedPreferences mPreferences;

    private PushClient(Context context) {
        mPreferences = context.getSharedPreferences("push_service", Context.MODE_PRIVATE);
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    /** The service is present wherever this stand-in is. */
    public boolean isAvailable() {
        return true;
    }

    public synchronized String getToken() {
        String token = mPreferences.getString(TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            token = hex.toString();
            mPreferences.edit().putString(TOKEN, token).apply();
        }
        return token;
    }
}
