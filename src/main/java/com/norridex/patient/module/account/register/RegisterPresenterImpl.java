/*
 * Requests verification codes, registers and then logs in the new account, and runs the 60-second
 * resend countdown. register chains three steps: the register call, then login on status 1, then,
 * on login status 1, saving the user locally and in MainApplication. The main thread then posts
 * the login event, starts MainActivity and shows a toast. Any other status becomes an Exception
 * carrying the server's desc, or a local message for statuses 2 and 5. That error skips the
 * remaining steps and reaches onError0 as a toast. Countdown subscriptions are held in one
 * CompositeSubscription that refresh unsubscribes.
 */
package com.norridex.patient.module.account.register;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.dao.UserInfoDao;
import com.norridex.patient.manager.AccountApiManager;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.module.main.MainActivity;
import com.norridex.patient.network.httpresult.HttpLoginResult;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Function：注册
 */
public class RegisterPresenterImpl implements RegisterContract.RegisterPresenter {
    /**
     * Once refresh unsubscribes it, RxJava's CompositeSubscription unsubscribes any subscription
     * added later straight away, so a countdown started after that never ticks.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private Context context;
    private RegisterContract.RegisterView view;


    public RegisterPresenterImpl(RegisterContract.RegisterView view){
        this.view = view;
        this.context = (Context) view;
    }

    @Override
    public void requestAuthCode(String mobile) {
        AccountApiManager.getMobileVerifyCode(mobile, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object value) {
                        handleCodeResult((HttpResult) value);
                    }

                    public void handleCodeResult(HttpResult result) {
                        // Only status 1 starts the countdown; otherwise the server's desc is shown
                        // and the button stays enabled.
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
    public void register(final String regMobile, final String passwd, final String authCode) {
        AccountApiManager.registerAccount(regMobile, passwd, authCode)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<HttpResult, Observable<HttpResult<HttpLoginResult>>>() {
                    @Override
                    public Observable<HttpResult<HttpLoginResult>> call(HttpResult result) {
                        if (result.status == 1) { //注册成功之后，直接进行登录
                            return UserApiManager.login2(regMobile, passwd);
                        } else {
                            String errorInfo = result.desc;
                            // Statuses 2 and 5 replace the server text with a local
                            // register-failure message.
                            if (result.status == 2 || result.status == 5)
                                errorInfo = context.getString(R.string.error_register_failure);
                            // Returning an error observable skips the login step and ends in
                            // onError0.
                            return Observable.error(new Exception(errorInfo));
                        }
                    }
                }).flatMap(new Func1<HttpResult<HttpLoginResult>, Observable<HttpLoginResult>>(){
                    @Override
                    public Observable<HttpLoginResult> call(HttpResult<HttpLoginResult> result) {
                    if (result.status == 1) {
                        //成功登录时，保存信息
                        HttpLoginResult resultInfo = result.getRetValue();
                        //设置信息
                        UserInfo userInfo = new UserInfo();
                        // Both data versions start at 0 for the new account.
                        userInfo.doctorDataVersion = 0L;
                        userInfo.headDataVersion = 0L;
                        userInfo.mobile = regMobile;
                        userInfo.password = passwd;
                        userInfo.hospitalId = resultInfo.entId;
                        userInfo.userId = resultInfo.userId;
                        userInfo.name = resultInfo.userName;
                        userInfo.authStatus = resultInfo.certificateState;
                        userInfo.userId = resultInfo.userId;
                        userInfo.visitedHospitalId = resultInfo.hospitalId;
                        userInfo.visitedHospitalName = resultInfo.hospitalName;


                        // The user is stored in the database and set as the current user before
                        // the main thread sees the result.
                        UserInfoDao dao = new UserInfoDao(context);
                        dao.insertUserInfo(userInfo);
                        // setToken parses result.token with Integer.valueOf. A non-numeric token
                        // throws inside this function, and the chain then delivers it to onError0
                        // like any other failure.
                        MainApplication appContext = MainApplication.getInstance();
                        //保存当前登录用户信息
                        appContext.setUserInfo(userInfo);
                        //设置sid信息
                        appContext.setSid(result.sid);
                        //设置token
                        appContext.setToken(Integer.valueOf(result.token));
                        return Observable.just(resultInfo);
                    } else {
                        String errorInfo = result.desc;
                        if (result.status == 2 || result.status == 5)
                            errorInfo = context.getString(R.string.error_login_failure);
                        return Observable.error(new Exception(errorInfo));
                    }
                }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object value) {
                        onLoginSuccess((HttpLoginResult) value);
                    }


                    public void onLoginSuccess(HttpLoginResult result) {
                        //通知登陆成功
                        EventBus.getDefault().post(new EventMessage("loginHttpSuccess", result));
                        // Starts MainActivity from the view's context.
                        context.startActivity(new Intent(context, MainActivity.class));
                        ToastUtils.getInstance(context).showResId(R.string.toast_register_success, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onError0(Throwable e) {
                        // Shows the message of the Exception built in the chain, or of any request
                        // failure.
                        ToastUtils.getInstance(context).showText(e.getMessage(), Toast.LENGTH_SHORT);
                    }
                });
    }

    private void startCountdown() {
        // interval(0, 1s) emits 0, 1, 2 and so on; limit(61) keeps 0 to 60 and map turns them into
        // 60 down to 0. Completion after 0 resets the button, so the button stays locked for 60
        // seconds.
        Subscription subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .limit(61)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return 60 - aLong;
                    }
                }).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        view.resetCodeButton();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {

                        showCountdown((Long) o);
                    }

                    public void showCountdown(Long sec) {
                       view.showCountdown(sec);
                    }
                });
        // Added so refresh can stop this timer.
        subscriptions.add(subscription);
    }

    @Override
    public void refresh() {
        subscriptions.unsubscribe();
    }
}
