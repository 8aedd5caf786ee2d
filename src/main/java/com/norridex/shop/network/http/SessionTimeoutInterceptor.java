/*
 * Checks every response for status 999. On a 999 it posts a Callback on the EventBus to get a
 * Session, logs in again with its sid and token, and then sends the original request once more.
 * The OkHttp thread blocks on a latch until the login finishes, fails or 10 seconds pass, and the
 * retry happens in all three cases. If the retried request also gets 999, that response is
 * returned as is.
 */
package com.norridex.shop.network.http;

import android.util.Log;

import com.norridex.lib.commom.model2.Callback;
import com.norridex.lib.commom.model2.Session;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.shop.api.CustomerServiceApi;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 会话超时拦截器
 */
public class SessionTimeoutInterceptor implements Interceptor {
    private String tag = SessionTimeoutInterceptor.class.getName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // 处理会话超时错误（状态码 999）
        if (response.code() == 999) {
            Log.d(tag, "=================会话超时===================");
            // The latch has one count. The first countDown from onFailure, onCompleted or onError
            // opens it, and later calls do nothing.
            final CountDownLatch latch = new CountDownLatch(1);
            // 发送用户登录请求 进行登录认证
            EventBus.getDefault().post(new Callback<Session>() {

                @Override
                public void onNext(Session authEvent) {
                    // getToken must hold a decimal int, or Integer.valueOf throws
                    // NumberFormatException, and that value becomes the seq of the login body. The
                    // login call uses the same client, so it also passes through this interceptor.
                    CustomerServiceApi
                            .loginAuthentication(authEvent.getSid(), Integer.valueOf(authEvent.getToken()))
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Subscriber<HttpResult>() {
                                @Override
                                public void onCompleted() {
                                    latch.countDown();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    latch.countDown();
                                }

                                @Override
                                public void onNext(HttpResult httpResult) {
                                    handleResult(httpResult);
                                }

                                public void handleResult(HttpResult httpResult) {

                                }
                            });
                }

                @Override
                public void onFailure() {
                    latch.countDown();
                }
            });

            try {
                // The result of await is ignored, so a login still running after 10 seconds does
                // not stop the retry. An interrupt is printed and is also followed by the retry.
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // 重新请求
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }
}
