/*
 * Runs the FollowManager registration calls on the io scheduler and observes them on the main
 * thread, turning each result into a call on the view. Only a response with status 1 reaches the
 * view; any other status is dropped without a callback. The view passed in must also be a Context,
 * which is handed to each ProgressSubscriber.
 */
package com.norridex.patient.module.main.follow.appointment;

import android.content.Context;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.manager.FollowManager;
import com.norridex.patient.model.dto.RegistrationDTO;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppointmentPresenter implements AppointmentContract.AppointmentPresenterContract {

    private final static String TAG = AppointmentPresenter.class.getName();

    private final AppointmentContract.AppointmentViewContract view;
    private final Context context;


    public AppointmentPresenter(AppointmentContract.AppointmentViewContract view) {
        this.view = view;
        // The cast throws ClassCastException if the view is not a Context, so only an
        // Activity-like view can construct this.
        this.context = (Context) this.view;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void loadRegistration(int mFunc, Long followId) {
        // onNext0 handles success, while onError0 and onNetworkError switch the view's page to an
        // error state. A status other than 1 leaves the page in whatever state it already had.
        FollowManager.getRegistration2(mFunc, followId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void onNext0(Object o) {
                        // The cast is unchecked; the payload is assumed to carry a
                        // RegistrationDTO, which may be null and is passed on as is.
                        handleResult((HttpResult<RegistrationDTO>) o);
                    }

                    public void handleResult(HttpResult<RegistrationDTO> httpResult) {
                        if (httpResult.status == 1) {
                            view.fillForm(httpResult.getRetValue());
                        }
                    }


                    @Override
                    public void onError0(Throwable e) {
                        // The stack trace is printed, then the view shows its load-error page.
                        e.printStackTrace();
                        view.showLoadError();
                    }

                    @Override
                    protected void onNetworkError() {
                        view.showNetworkError();
                    }
                });
    }

    @Override
    public void saveRegistration(RegistrationDTO mRegistration) {
        // Unlike loading, this subscriber overrides only onNext0, so failures go to
        // ProgressSubscriber's own handling and the view is not told.
        FollowManager.addRegistration2(mRegistration)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult) o);
                    }

                    public void handleResult(HttpResult httpResult) {
                        // Only status 1 closes the screen through onSaveSuccess; any other status
                        // leaves the form open with its data.
                        if (httpResult.status == 1) {
                            view.onSaveSuccess();
                        }
                    }
                });
    }
}
