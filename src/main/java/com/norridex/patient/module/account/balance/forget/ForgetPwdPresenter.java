/*
 * Calls the account API for the forgotten-password flow and drives the resend countdown. Each
 * request runs on an IO thread, and its result is delivered on the main thread through a
 * ProgressSubscriber; a status of 1 counts as success. A successful send starts a 60-second
 * countdown whose subscription is kept in a CompositeSubscription. refresh unsubscribes everything
 * in it when the screen is destroyed.
 */
package com.norridex.patient.module.account.balance.forget;

import android.content.Context;
import android.widget.Toast;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.R;
import com.norridex.patient.manager.AccountApiManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ForgetPwdPresenter implements ForgetPwdContract.ForgetPwdPresenterApi {

  private ForgetPwdContract.ForgetPwdViewApi view;
  private Context context;
  private CompositeSubscription subscriptions = new CompositeSubscription();

  public ForgetPwdPresenter(ForgetPwdContract.ForgetPwdViewApi view) {
    this.view = view;
    // The view must also be a Context, as ForgetPwdActivity is; any other implementation fails
    // here with a ClassCastException.
    this.context = (Context) view;
  }

  @Override public void sendCode(String mobile) {
    Observable<HttpResult> observable = AccountApiManager.getMobileVerifyCode(mobile, 2);
    observable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ProgressSubscriber(context) {
          @Override public void onNext0(Object o) {
            handleResult((HttpResult) o);
          }

          public void handleResult(HttpResult httpResult) {
            // Only success is handled: any other status shows nothing and starts no countdown, so
            // the get-code button stays usable for another try.
            if (httpResult.status == 1) {
              ToastUtils.getInstance(ForgetPwdPresenter.this.context)
                  .showResId(R.string.alert_get_auth_code_success, Toast.LENGTH_SHORT);
              startCountdown();
            }
          }
        });
  }

  /**
   * Sends the mobile number and the typed code to be checked. The view hears only of success; any
   * other status is shown as a toast with the server's desc text, and the user stays on the screen
   * to retry.
   */
  @Override public void verifyCode(String regMobile, String authCode) {
    rx.Observable<HttpResult> observable =
        AccountApiManager.verifyMobileCode(regMobile, authCode, 1);
    observable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ProgressSubscriber(context) {
          @Override public void onNext0(Object o) {
            handleResult((HttpResult) o);
          }

          public void handleResult(HttpResult httpResult) {
            if (httpResult.status == 1) {
              view.onCodeVerified();
            } else {
              ToastUtils.getInstance(ForgetPwdPresenter.this.context).showText(httpResult.desc, Toast.LENGTH_SHORT);
            }
          }
        });
  }

  // 开始倒计时, 每秒通知界面剩余秒数, 结束后恢复获取验证码按钮
  private void startCountdown() {
    // Emits tick 0 at once, then one tick per second. limit(61) keeps ticks 0 to 60, and map turns
    // tick n into 60 - n, so the first value shown is 60.
    Subscription subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .limit(61)
        .map(new Func1<Long, Long>() {
          @Override public Long call(Long cur) {
            return toRemaining(cur);
          }

          Long toRemaining(Long sec) {
            return 60L - sec;
          }
        })
        .subscribe(new Subscriber<Long>() {
          @Override public void onCompleted() {
            // Runs after the 61st tick, about 60 seconds after the code was sent.
            view.resetGetCodeButton();
          }

          @Override public void onError(Throwable e) {
          }

          @Override public void onNext(Long sec) {
            onTick(sec);
          }

          public void onTick(Long sec) {
            view.showCountdown(sec);
          }
        });
    // Kept so that refresh can stop the ticks; otherwise the timer would keep calling
    // showCountdown after the activity is gone.
    subscriptions.add(subscription);
  }

  @Override public void refresh() {
    // An unsubscribed CompositeSubscription also cancels anything added to it later, so this
    // presenter cannot run another countdown afterwards.
    subscriptions.unsubscribe();
  }
}
