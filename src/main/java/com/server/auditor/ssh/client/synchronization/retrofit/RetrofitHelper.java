/*
 * Creates Retrofit instances that use Gson for bodies and read their base URL from the sync
 * service helper at build time, so a changed server setting applies only to clients built
 * afterwards. getRetrofit and getSyncRestInterface use a plain OkHttp client, while
 * getAuthSyncRestInterface adds a header interceptor first.
 */
package com.server.auditor.ssh.client.synchronization.retrofit;

import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit clients for the account server named by the `api_server_url` setting.
 */
public class RetrofitHelper {

    public static Retrofit getRetrofit() {
        // A fresh OkHttpClient is made on each call, so these clients share no connection pool.
        return build(new OkHttpClient());
    }

    public static SyncRestInterface getSyncRestInterface() {
        return getRetrofit().create(SyncRestInterface.class);
    }

    /**
     * Every request sends `Authorization: ApiKey <username>:<key>`; without a key the requests go
     * out bare and the server refuses them.
     */
    public static SyncRestInterface getAuthSyncRestInterface(final ApiKey apiKey) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (apiKey != null) {
            client.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // The header replaces any Authorization header already on the request, and the
                    // username and key are read on every request rather than once.
                    return chain.proceed(chain.request().newBuilder().header("Authorization",
                            "ApiKey " + apiKey.getUsername() + ":" + apiKey.getKey()).build());
                }
            });
        }
        return build(client.build()).create(SyncRestInterface.class);
    }

    private static Retrofit build(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(AppComponents.getInstance().getSyncServiceHelper().getServerUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
