/*
 * Runs JSON POST requests over one shared OkHttp client, either blocking the caller or queuing
 * them and delivering results on the Android main thread. getInstance builds the single client
 * lazily. postAsync wraps the JSON in a tagged request and hands it to executeForJsonAsync, whose
 * OkHttp callback routes each outcome to sendFailResultCallback or sendSuccessResultCallback, and
 * both post to the main-thread Handler. The tags set on requests are what cancel and isTagRunning
 * later match against the dispatcher's queued and running calls.
 */
package com.norridex.patient.network.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.network.http.StringHttpResultCallback;
import com.norridex.lib.commom.network.http.cookie.CookieJarImpl;
import com.norridex.lib.commom.network.http.cookie.MemoryCookieStore;
import com.norridex.lib.commom.network.http.result.HttpBasePostResponse;

import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpManager {
    public static final String FAST_LOGIN_TAG = "fastLoginTag";
    /**
     * SessionTimeoutInterceptor watches for this status code; it lies outside the 400–599 range
     * that executeForJsonAsync treats as failure.
     */
    public static final int RESPONSE_CODE_NEED_LOGIN = 999;
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile HttpManager mHttpManager;
    private static final String TAG = HttpManager.class.getSimpleName();
    public static final MediaType TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType TYPE_STREAM = MediaType.parse("application/octet-stream");
    /**
     * Used when a caller gives no tag, so such requests can still be cancelled or checked as one
     * group.
     */
    private static final String DEFAULT_HTTP_TAG = "defaultHttpTag";
    private static final int DEFAULT_CONNECT_TIMEOUT = 10;
    /**
     * The read timeout is 600 seconds while connect and write are 10, so a slow reply is waited on
     * far longer than connection setup.
     */
    private static final int DEFAULT_READ_TIMEOUT = 600;
    private static final int DEFAULT_WRITE_TIMEOUT = 10;

    private Handler mHandler;
    private OkHttpClient mOkHttpClient;

    public OkHttpClient getmOkHttpClient() {
        return mOkHttpClient;
    }

    private HttpManager() {
        // Bound to the main looper so every result callback runs on the UI thread, whichever
        // OkHttp thread finished the call.
        mHandler = new Handler(Looper.getMainLooper());

        HttpLoggingInterceptor logInterceptor  = new HttpLoggingInterceptor();
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // SessionTimeoutInterceptor is added before the logger, so it wraps it: both the first
        // attempt and any retry it sends pass through the logger.
        builder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new SessionTimeoutInterceptor())
                .addInterceptor(logInterceptor);

        // The cookie jar belongs to the single client, so cookies set by any response are sent by
        // later calls made through it.
        CookieJarImpl cookieJar = new CookieJarImpl(new MemoryCookieStore());
        builder.cookieJar(cookieJar);

        mOkHttpClient = builder.build();
    }

    /**
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock stops two threads that both saw null from building two clients.
     */
    public static HttpManager getInstance() {
        if (mHttpManager == null) {
            synchronized (HttpManager.class) {
                if (mHttpManager == null) {
                    mHttpManager = new HttpManager();
                }
            }
        }

        return mHttpManager;
    }

    public void postAsync(String url, String json, StringHttpResultCallback responseCallback) {
        postAsync(url, json, DEFAULT_HTTP_TAG, responseCallback);
    }

    /**
     * Blocks the calling thread, so it must not run on the Android main thread; returns null when
     * execute throws IOException, otherwise the raw response, which the caller is responsible for
     * closing.
     */
    public Response postSync(String url, String json, String tag) {
        RequestBody body = RequestBody.create(TYPE_JSON, json);
        // The tag is used as given here, unlike postAsync, which swaps an empty tag for the
        // default.
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .tag(tag)
                .build();
        Response response = null;
        try {
            response = mOkHttpClient.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public Response postSync(String url, String json) {
        return postSync(url, json, DEFAULT_HTTP_TAG);
    }
    
    /**
     * A tag that StringUtil.isEmpty reports as empty falls back to DEFAULT_HTTP_TAG, so
     * cancel(null) also reaches these requests.
     */
    public void postAsync(String url, String json, String tag, StringHttpResultCallback responseCallback) {
        RequestBody body = RequestBody.create(TYPE_JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .tag(StringUtil.isEmpty(tag) ? DEFAULT_HTTP_TAG : tag)
                .build();
        executeForJsonAsync(request, responseCallback);
    }

    /**
     * Enqueues the call and sorts its outcome into three cases: a network failure, an HTTP 4xx/5xx
     * status, or a readable body that is parsed and delivered as success.
     */
    private void executeForJsonAsync(final Request request, final StringHttpResultCallback callback) {
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                sendFailResultCallback(request, e, callback);
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // Example: a 404 reply whose body is "not found" reaches callback.onFailure with a
                // RuntimeException whose message is "not found"; codes outside 400–599, such as
                // 999, continue to the success path.
                if (response.code() >= 400 && response.code() <= 599) {
                    try {
                        sendFailResultCallback(response.request(), new RuntimeException(response.body().string()), callback);
                    } catch (IOException e) {
                        sendFailResultCallback(response.request(), new RuntimeException("服务器返回结果码在（400-599）之间,但读取具体信息出错"), callback);
                    }

                    return;
                }

                // sendSuccessResultCallback parses the JSON on this OkHttp thread, so a
                // RuntimeException from parsing is caught below and turned into a failure
                // callback.
                try {
                    final String string = response.body().string();
                    sendSuccessResultCallback(string, callback);
                } catch (IOException e) {
                    sendFailResultCallback(response.request(), new RuntimeException("读取具体信息出错"), callback);
                } catch (RuntimeException e) {
                    sendFailResultCallback(response.request(), e, callback);
                }
            }
        });
    }
    
    /**
     * Looks up the content type for the path's file name in the JDK's FileNameMap; a name the map
     * does not recognize yields application/octet-stream.
     */
    public static String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }
    
    /**
     * With a null callback nothing is posted; otherwise the request and the exception are
     * delivered to onFailure on the main thread.
     */
    private void sendFailResultCallback(final Request request, final Exception e, final StringHttpResultCallback callback) {
        if (callback == null) return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, e);
            }
        });
    }

    /**
     * Returns before parsing when there is no callback; otherwise it parses the body into
     * HttpBasePostResponse on the calling thread and posts only the delivery to the main thread.
     */
    private void sendSuccessResultCallback(final String string, final StringHttpResultCallback callback) {
        if (callback == null) return;

        final HttpBasePostResponse httpBasePostResponse = JSON.toJavaObject(JSON.parseObject(string), HttpBasePostResponse.class);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(httpBasePostResponse);
            }
        });
    }

    /**
     * A null tag means DEFAULT_HTTP_TAG. Both queued and running calls whose request tag equals it
     * are cancelled, and a cancelled enqueued call then reports through onFailure.
     */
    public void cancel(String tag){
        if(tag == null){
            tag = DEFAULT_HTTP_TAG;
        }
        // Locks on the dispatcher's Class object, the same lock isTagRunning takes, so the two
        // scans never interleave.
        synchronized (mOkHttpClient.dispatcher().getClass()) {
            for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    /**
     * Returns true if any queued or running call carries this tag. The tag must not be null
     * because equals is called on it; unlike cancel, null is not mapped to the default tag.
     */
    public boolean isTagRunning(String tag){
        synchronized (mOkHttpClient.dispatcher().getClass()) {
            for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    return true;
                }
            }
            for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    return true;
                }
            }
        }

        return false;
    }
}
