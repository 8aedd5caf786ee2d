/*
 * Recovers from an expired session inside the OkHttp chain. When a reply comes back with the code
 * HttpManager marks as needing login, it logs in again, stores the new sid and token, refreshes
 * the message server info, and resends the original request with its JSON body rewritten.
 * saveLoginInfo keeps the new credentials both in the application object and in the accountConfig
 * preferences, and bodyToString lets the original body be read again for rewriting. If the new
 * login fails, the caller sees status 500 instead of the special code.
 */
package com.norridex.patient.network.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.util.JsonUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.MainApplication;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class SessionTimeoutInterceptor implements Interceptor {
    private String TAG = "SessionTimeoutInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request originRequest = chain.request();
        // The request is sent first and recovery starts only once the reply shows the special
        // code, so every other status is returned untouched.
        Response response = chain.proceed(originRequest);

        if (response.code() == HttpManager.RESPONSE_CODE_NEED_LOGIN) {/*session超时*/
            LogUtils.logVerbose(TAG, "===========会话超时============" + originRequest.url());
            Response reponseLogin = UserApiManager.fastLoginSync();
            // A null login reply or a status outside 200–299 counts as a failed login and takes
            // the 500 branch below.
            if (reponseLogin != null && reponseLogin.isSuccessful()) {
                /*登录成功*/
                ResponseBody body = null;
                try {
                    body = reponseLogin.body();
                    // The login reply body can be read only once; the finally block closes it
                    // whichever branch runs.
                    HttpResult tokenResult = JsonUtils.fromJson(body.string(), HttpResult.class);
                    // Only status 1 is treated as a successful re-login; any other value turns the
                    // 999 reply into 500.
                    if (tokenResult.status == 1) {
                        LogUtils.logVerbose(TAG, "===========会话超时,重登录成功============");
                        /*保存新session*/
                        saveLoginInfo(tokenResult);
                        /*再次去msgServer拿地址*/
                        UserApiManager.getMsgServerInfo(true, null);
                        /*重发原来请求*/
                        Request.Builder newBuilder = originRequest.newBuilder();

                        // The original body is read again and its other fields are kept; only seq,
                        // sid and norridexKey are replaced from the new login.
                        JSONObject params = JSON.parseObject(bodyToString(originRequest.body()));
                        // A body that yields no JSON object, such as one bodyToString returned as
                        // empty, still gets a fresh object so seq, sid and the key can be added.
                        if (params == null) {
                            params = new JSONObject();
                        }
                        params.put("seq", tokenResult.token);
                        params.put("sid", tokenResult.sid);
                        // norridexKey is derived from the token, so it has to be recomputed whenever
                        // the token changes.
                        params.put("norridexKey", StringUtil.md5("KEY_SALT_PLACEHOLDER" + tokenResult.token));

                        RequestBody newBody = RequestBody.create(HttpManager.TYPE_JSON, params.toString());

                        Request newRequest = newBuilder.post(newBody).build();

                        LogUtils.logVerbose(TAG, "===========发送原来的请求============" + originRequest.url());

                        // The 999 response is closed before the retry so its connection is
                        // released. The retry goes down the rest of the chain, not back through
                        // this interceptor, so a second 999 on the retry is returned as it is.
                        response.close();
                        response = chain.proceed(newRequest);
                    } else {
                        /*自动登录失败,返回500*/
                        Response.Builder builder = response.newBuilder();
                        // Only the status code is replaced; the headers and body of the original
                        // reply are kept.
                        builder.code(500);
                        response = builder.build();
                    }
                } finally {
                    if (body != null) {
                        body.close();
                    }
                }
            } else {
                // A failed but non-null login reply is closed here, because the finally above
                // covers only the success branch.
                if (reponseLogin != null) {
                    reponseLogin.close();
                }
                /*自动登录失败,返回500*/
                Response.Builder builder = response.newBuilder();
                builder.code(500);
                response = builder.build();
            }
        }

        return response;
    }

    /**
     * Integer.parseInt throws NumberFormatException if the token string is not a decimal int. The
     * same sid and token go to memory and to preferences, and apply writes the preferences to disk
     * asynchronously.
     */
    private void saveLoginInfo(HttpResult httpLoginResult) {
        MainApplication instance = MainApplication.getInstance();
        instance.setToken(Integer.parseInt(httpLoginResult.token));
        instance.setSid(httpLoginResult.sid);

        SharedPreferences config = instance.getContext().getSharedPreferences("accountConfig",
                Context.MODE_PRIVATE);
        config.edit().putString("sid", httpLoginResult.sid)
                .putInt("token", Integer.parseInt(httpLoginResult.token))
                .apply();
    }

    /**
     * Returns "" for a null body, for a length of zero or an unknown length (-1), and when writing
     * to the buffer throws IOException; otherwise returns the body decoded as UTF-8.
     */
    private String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null && request.contentLength() > 0)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
