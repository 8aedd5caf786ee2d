/*
 * RxJava 1 Subscriber that shows a loading dialog for the life of a request and maps its outcome
 * to toasts and subclass hooks. onStart posts a show message to a ProgressDialogHandler.
 * onCompleted and onError run their hooks, then onFinish, then post one dismiss message. Errors
 * are sorted by type: socket failures and timeouts toast a message and call onNetworkError, an
 * HttpException only toasts, and anything else goes to onError0. onAllError runs in every case.
 * HttpResult values with status 0 are toasted and kept from onNext0.
 */
package com.norridex.lib.commom.network.http.progress;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norridex.lib.commom.ResourceIds;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ToastUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;

import rx.Subscriber;

public abstract class ProgressSubscriber<T> extends Subscriber<T> implements ProgressCancelListener {
    private static final String TAG = ProgressSubscriber.class.getName();
    private ProgressDialogHandler mProgressDialogHandler;
    private Context mContext;

    public ProgressSubscriber(Context context) {
        // Toasts use the application context, while the dialog gets the context passed in.
        this.mContext = context.getApplicationContext();
        mProgressDialogHandler = new ProgressDialogHandler(context);
    }

    /**
     * With isSearch false the handler stays null, so there are neither dialog messages nor cancel
     * callbacks.
     */
    public ProgressSubscriber(Context context, boolean isSearch) {
        this.mContext = context.getApplicationContext();
        if (isSearch) {
            mProgressDialogHandler = new ProgressDialogHandler(context, isSearch, this);
        }
    }

    public ProgressSubscriber(Context context, String content) {
        this.mContext = context.getApplicationContext();
        mProgressDialogHandler = new ProgressDialogHandler(context, content);
    }

    private void showProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();
            mProgressDialogHandler = null;
        }
    }

    @Override
    public void onStart() {
        showProgressDialog();
    }

    /**
     * 正常结束
     */
    @Override
    public void onCompleted() {
        onCompleted0();
        onFinish();
        dismissProgressDialog();
    }

    /**
     * 网络错误
     */
    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "------网络请求出错------", e);
        // SocketTimeoutException does not extend SocketException, so these branches cannot
        // overlap; for example, a read timeout takes the second branch and triggers
        // onNetworkError.
        if (e instanceof SocketException) {
            ToastUtils.getInstance(mContext).showText(mContext.getString(ResourceIds.Strings.error_server_connect), Toast.LENGTH_SHORT);
            onNetworkError();
        } else if (e instanceof SocketTimeoutException) {
            ToastUtils.getInstance(mContext).showText(mContext.getString(ResourceIds.Strings.error_server_overtime), Toast.LENGTH_SHORT);
            onNetworkError();
        } else if (e instanceof HttpException) {
            // An HTTP error status is reported by toast only; onError0 and onNetworkError are not
            // called.
            ToastUtils.getInstance(mContext).showText(mContext.getString(ResourceIds.Strings.error_server), Toast.LENGTH_SHORT);
        } else {
            onError0(e);
        }

        onAllError(e);
        onFinish();
        dismissProgressDialog();
    }

    protected void onAllError(Throwable e) {
    }

    protected void onNetworkError() {
    }

    protected void onFinish() {
    }

    /**
     * 将onNext方法中的返回结果交给Activity或Fragment自己处理
     */
    @Override
    public void onNext(T t) {
        if (t instanceof HttpResult) {
            HttpResult resp = (HttpResult) t;
            if (resp.status == 0) {
                // 网路连通，逻辑处理错误
                ToastUtils.getInstance(mContext).showText(resp.desc, Toast.LENGTH_SHORT);
                // onNext0 is skipped for this value, but the subscription itself stays active.
                return;
            }
        }
        onNext0(t);
    }

    public abstract void onNext0(T t);

    public void onError0(Throwable e) {
    }

    public void onCompleted0() {
    }

    /**
     * 取消ProgressDialog的时候，取消对observable的订阅，同时也取消了http请求
     */
    @Override
    public void onCancelProgress() {
        // The guard keeps onCompleted0 from running twice; onFinish and the dismiss message are
        // not sent on this path.
        if (!this.isUnsubscribed()) {
            onCompleted0();
            this.unsubscribe();
        }
    }
}
