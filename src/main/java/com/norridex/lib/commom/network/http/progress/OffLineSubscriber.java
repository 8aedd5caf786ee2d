/*
 * RxJava 1 Subscriber that shows a loading dialog while a request runs and passes results to
 * subclass hooks. onStart posts a show message to a ProgressDialogHandler. onCompleted and onError
 * run their hooks, then onFinish, then post a dismiss message. onNext swallows any HttpResult
 * whose status is 0 by toasting its desc, so onNext0 sees only other values. Unlike
 * ProgressSubscriber, errors are only logged and passed to onError0 and onAllError, with no toast
 * by error type.
 */
package com.norridex.lib.commom.network.http.progress;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ToastUtils;

import rx.Subscriber;

/**
 * Description: 断网提交订阅
 */
public abstract class OffLineSubscriber<T> extends Subscriber<T> implements ProgressCancelListener {
    private static final String TAG = OffLineSubscriber.class.getName();
    private ProgressDialogHandler mProgressDialogHandler;
    private Context mContext;

    public OffLineSubscriber(Context context) {
        mContext = context.getApplicationContext();
        mProgressDialogHandler = new ProgressDialogHandler(context);
    }

    /**
     * With isSearch false no handler is made, so no dialog appears at all; with true, cancelling
     * the dialog calls back into onCancelProgress.
     */
    public OffLineSubscriber(Context context, boolean isSearch) {
        mContext = context.getApplicationContext();
        if (isSearch) {
            mProgressDialogHandler = new ProgressDialogHandler(context, isSearch, this);
        }
    }

    public OffLineSubscriber(Context context, String content) {
        mContext = context.getApplicationContext();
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
            // Clearing the field turns later show or dismiss calls into no-ops, so the dismiss
            // message is posted at most once.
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
        onError0(e);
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
                // The value stops here and onNext0 is not called, though the stream can still go
                // on to onCompleted.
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
        // The guard keeps onCompleted0 from running again on repeated cancels; onFinish is not run
        // on this path.
        if (!this.isUnsubscribed()) {
            onCompleted0();
            this.unsubscribe();
        }
    }
}
