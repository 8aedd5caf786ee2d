/*
 * Requests an SMS code for the logged-in user's mobile. On status 1 it tells the view and starts a
 * 60-second countdown that drives the code button. Case submission sends the patient info, the
 * code and the partial flag, and calls onSubmitSuccess on status 1. Both network calls run on the
 * io scheduler and deliver on the main thread through ProgressSubscriber. Only countdown
 * subscriptions are collected, so refresh cancels the countdown but not these requests.
 */
package com.norridex.patient.module.hospitalcase.submit;

import android.content.Context;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.MainApplication;
import com.norridex.patient.dao.DoctorDao;
import com.norridex.patient.manager.HospitalManager;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.model.dto.CopyCasePatientInfo;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SubmitPresenterImpl implements HospitalSubmitContract.SubmitPresenter {
    private static final String TAG = SubmitPresenterImpl.class.getName();
    private HospitalSubmitContract.SubmitView view;
    private Context context;
    private DoctorDao localCache;
    private UserInfo userInfo;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public SubmitPresenterImpl(HospitalSubmitContract.SubmitView view) {
        this.view = view;
        // The view must also be a Context; any other view type throws ClassCastException here.
        context = (Context) view;
        MainApplication mainApplication = MainApplication.getInstance();
        userInfo = mainApplication.getUserInfo();
        // Reads userId from the application's user info, so a logged-in user must exist when the
        // presenter is built.
        localCache = new DoctorDao(context, userInfo.userId);
    }

    @Override
    public void requestAuthCode() {
        // delay holds the response for 200 ms before it reaches the subscriber on the main thread.
        UserApiManager.getMobileVerifyCode(userInfo.mobile, 3)
                .delay(200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object object) {
                        handleResult((HttpResult) object);
                    }

                    public void handleResult(HttpResult result) {
                        // Any status other than 1 leaves the view untouched and starts no
                        // countdown in this method.
                        if (result.status == 1) {
                            view.onAuthCodeSent();
                            startCountdown();
                        }
                    }
                });
    }

    @Override
    public String getMobile() {
        return userInfo.mobile;
    }

    @Override
    public void submitCase(CopyCasePatientInfo patientInfo, String validateCode,
                           int partialCopy) {
        HospitalManager.applyHistoryCaseRecords2(patientInfo, validateCode, partialCopy)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult) o);
                    }

                    public void handleResult(HttpResult result) {
                        // The view only learns of a status-1 result; other statuses trigger
                        // nothing here.
                        if (result.status == 1) {
                            view.onSubmitSuccess();
                        }
                    }
                });
    }

    /**
     * 计时器
     */
    private void startCountdown() {
        // interval emits 0 at once and then one value per second. Mapping 60 - sec and taking 61
        // values shows 60, 59, ... 0 over about 60 seconds. Completion then re-enables the
        // button.
        Subscription subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .limit(61)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long sec) {
                        return 60 - sec;
                    }
                })
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        // Runs after the 61st value (0), so the button becomes usable again
                        // exactly when the text would reach 0 seconds.
                        view.resetAuthButton();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long second) {
                        showCountdown(second);
                    }

                    private void showCountdown(Long second) {
                        view.showCountdown(second);
                    }
                });
        // Kept in the composite so refresh can stop a countdown that is still running.
        subscriptions.add(subscription);
    }

    @Override
    public void refresh() {
        // An RxJava CompositeSubscription stays unsubscribed after this call, so any countdown
        // added later is cancelled as soon as it is added.
        subscriptions.unsubscribe();
    }

}
