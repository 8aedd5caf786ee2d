/*
 * Drives the SMS confirmation for the patient info screen. It requests a verification code for the
 * logged-in user's mobile, runs a 60-second resend countdown, and submits the doctor-binding
 * request. Network calls run on the io scheduler and report on the main thread. Their results go
 * to the view callbacks, to toasts, or to a local DoctorDao save. The countdown subscription is
 * held in a CompositeSubscription that refresh tears down.
 */
package com.norridex.patient.module.hospitalcase.patientInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.dao.DoctorDao;
import com.norridex.patient.manager.DoctorManager;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.module.hospitalcase.finish.FinishApplyActivity;
import com.norridex.patient.network.httpresult.HttpDoctorWrap;
import com.norridex.patient.utils.AppUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PatientInfoPresenter implements PatientInfoContract.Presenter {
    private static final String TAG = PatientInfoPresenter.class.getName();
    private PatientInfoContract.View view;
    private CompositeSubscription subscriptions;
    private UserInfo userInfo;
    private DoctorDao authRequest;
    private Context context;

    /**
     * The view must also be a Context, and an Activity for submit to finish it. The user info and
     * the DoctorDao keyed by its userId are fixed at construction.
     */
    public PatientInfoPresenter(PatientInfoContract.View view) {
        subscriptions = new CompositeSubscription();
        this.view = view;
        this.context = (Context) view;
        MainApplication application = MainApplication.getInstance();
        userInfo = application.getUserInfo();
        authRequest = new DoctorDao(this.context, userInfo.userId);
    }

    @Override
    public void sendAuthCode() {

        // Requests a code for userInfo.mobile, not for the mobile passed to submit. The result is
        // delayed 200 ms and delivered on the main thread.
        UserApiManager.getMobileVerifyCode(userInfo.mobile, 3).delay(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A transport failure only shows a toast. No countdown starts, so the code button
                // stays usable.
                ToastUtils.getInstance(context).showResId(R.string.alert_get_auth_code_fail,Toast.LENGTH_SHORT);
            }

            @Override
            public void onNext(Object o) {
                onAuthCodeResult((HttpResult) o);
            }

            public void onAuthCodeResult(HttpResult httpResult) {
                // Status 1 means the code was sent, so the view is notified and the countdown
                // starts. Any other status shows the server's desc text.
                if (httpResult.status == 1) {
                    view.onAuthCodeSent();
                    startCountdown();
                } else {
                    ToastUtils.getInstance(context).showText(httpResult.desc,Toast.LENGTH_SHORT);

                }
            }
        });


    }

    @Override
    public String getMobile() {
        return userInfo.mobile;
    }

    @Override
    public void submit(String validateCode, String cureNo, Long doctorId, String mMobile, Long id, String mEnterHosDate) {
        // 有就诊记录的随访报到：保存医生（等待医生接受），关闭本页，打开报到完成页
        DoctorManager.addDoctor(validateCode, cureNo, doctorId, mMobile, id, mEnterHosDate).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<HttpResult<HttpDoctorWrap>>(context) {
            @Override
            public void onNext0(HttpResult<HttpDoctorWrap> httpResult) {
                // On status 1, the returned doctor is copied into a local Doctor and given the
                // wrapper's status narrowed to a byte. It is saved as already read, then this
                // screen closes and FinishApplyActivity opens with type 2. Otherwise the server's
                // desc is shown and the dialog stays open.
                if (httpResult.status == 1) {
                    HttpDoctorWrap wrap = httpResult.getRetValue();
                    Doctor doctor = new Doctor();
                    AppUtils.copyDoctorInfo(wrap.obj, doctor);
                    doctor.status = (byte) wrap.status;
                    authRequest.saveDoctorWithReadFlag(doctor, true);
                    ToastUtils.getInstance(context).showResId(R.string.toast_add_doctor_success, Toast.LENGTH_SHORT);
                    ((Activity) context).finish();
                    context.startActivity(new Intent(context, FinishApplyActivity.class).putExtra("type", 2));
                } else {
                    ToastUtils.getInstance(context).showText(httpResult.desc, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void startCountdown() {
        // interval emits 0, 1, 2, … once per second, starting immediately. limit(61) keeps the
        // values 0 through 60 and then completes.
        Subscription subscription = Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).limit(61).map(new Func1<Long, Long>() {
            @Override
            public Long call(Long sec) {
                return toRemaining(sec);
            }

            public Long toRemaining(Long sec) {
                // Converts the tick count into seconds left: tick 0 gives 60 and tick 60 gives 0,
                // so the view sees 61 values over about 60 seconds.
                return 60 - sec;
            }
        }).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                // Fires after the value 0 has been delivered, which lets the view re-enable the
                // code button.
                view.onCountdownFinished();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                onTick(aLong);
            }

            public void onTick(Long sec) {
                view.onCountdown(sec);
            }
        });

        // Kept so refresh can stop the countdown. Once refresh has run, RxJava unsubscribes
        // anything later added to the same CompositeSubscription right away.
        subscriptions.add(subscription);
    }

    @Override
    public void refresh() {
        subscriptions.unsubscribe();
    }
}
