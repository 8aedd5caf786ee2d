/*
 * Holds one OkHttp client that every Retrofit service shares. It is configured with connect, read
 * and write timeouts, a logging interceptor, the session-timeout interceptor and a cookie jar over
 * a MemoryCookieStore. getInstance creates it lazily with double-checked locking. Because all
 * calls share one cookie jar, cookies saved from any response, such as the re-login, go out on
 * later requests.
 */
package com.norridex.shop.network.http;

import com.norridex.lib.commom.network.http.cookie.CookieJarImpl;
import com.norridex.lib.commom.network.http.cookie.CookieStore;
import com.norridex.lib.commom.network.http.cookie.MemoryCookieStore;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClient {
    /**
     * volatile makes the double-checked lock in getInstance hand other threads a fully built
     * client.
     */
    private static volatile HttpClient instance;
    private static final String TAG = HttpClient.class.getSimpleName();
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType OCTET_STREAM_TYPE = MediaType.parse("application/octet-stream");
    private CookieStore cookieStore;

    public OkHttpClient getClient() {
        return client;
    }

    private OkHttpClient client;

    private HttpClient() {
        HttpLoggingInterceptor log = new HttpLoggingInterceptor();
        // NONE keeps request and response headers and bodies out of the device log.
        log.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Interceptors run in the order they are added. The logger calls into
        // SessionTimeoutInterceptor, so it sees only the final response after any retry.
        builder
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(log)
                .addInterceptor(new SessionTimeoutInterceptor());
        cookieStore = new MemoryCookieStore();
        builder.cookieJar(new CookieJarImpl(cookieStore));
        client = builder.build();
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public CookieStore getCookieStore() {
        return cookieStore;
    }
}
