/*
 * Sends the verification-code and password-reset requests on an IO thread and handles their
 * results on the main thread, reporting back to the view. A successful code request starts a
 * one-second countdown. Its subscription is kept in a CompositeSubscription, which refresh
 * unsubscribes. The view passed in is also used as the Context for progress display and toasts.
 */
package com.norridex.patient.module.account.forgetpasswd;

import android.content.Context;
import android.widget.Toast;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.R;
import com.norridex.patient.manager.AccountApiManager;
import com.norridex.patient.manager.UserApiManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ForgetPasswordPresenterImpl implements ForgetPasswordContract.Presenter {
    /**
     * Holds the countdown subscription so refresh can cancel it; once a CompositeSubscription is
     * unsubscribed, anything added to it later is unsubscribed at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private ForgetPasswordContract.View view;
    private Context context;

    public ForgetPasswordPresenterImpl(ForgetPasswordContract.View view) {
        this.view = view;
        // The cast throws ClassCastException unless the view is a Context, such as the activity.
        this.context = (Context) view;
    }

    @Override
    public void requestCode(String mobile2) {
        AccountApiManager.getMobileVerifyCode(mobile2, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())  //实现view的回调需要在ui线程操作
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object result) {
                        handleResult((HttpResult<Object>) result);
                    }

                    private void handleResult(HttpResult<Object> result) {
                        // Status 1 counts as success and starts the countdown; any other status
                        // shows the server's desc text and leaves the button usable.
                        if (result.status == 1) {
                            ToastUtils.getInstance(context).showResId(R.string.alert_get_auth_code_success, Toast.LENGTH_SHORT);
                            startCountdown();
                        } else {
                            ToastUtils.getInstance(context).showText(result.desc, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    @Override
    public void submit(String mobile, String password, String code) {
        UserApiManager.resetPassword2(mobile, password, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object result) {
                        handleSubmitResult((HttpResult<Object>) result);

                    }

                    private void handleSubmitResult(HttpResult<Object> result) {
                        // Only status 1 reaches the view and closes the screen; otherwise the
                        // server's message is shown and the user can retry.
                        if (result.status == 1) {
                            view.onPasswordChanged();
                        } else {
                            ToastUtils.getInstance(context).showText(result.desc, Toast.LENGTH_SHORT);
                        }
                    }
                });

    }

    private void startCountdown() {
        // interval emits 0, 1, 2… one second apart, starting immediately. limit(61) keeps 0 to 60,
        // and the map turns them into 60 down to 0. So the button shows 60 at once and 0 after
        // sixty seconds, then onCompleted resets it.
        Subscription subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .limit(61)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return 60 - aLong;
                    }
                })
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        view.resetCodeButton();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long current) {
                        view.showCountdown(current);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void refresh() {
        // Cancels the countdown only; the code and submit requests are not in the composite and
        // keep running.
        subscriptions.unsubscribe();
    }
}
