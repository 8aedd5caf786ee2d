/*
 * Runs the two requests of the special-note screen. Each runs through HospitalManager on an IO
 * thread, delivers on the main thread, and is wrapped in a ProgressSubscriber built with the
 * stored context. A payload reaches the view only when the result status is 1. The note request
 * drops other statuses silently, while the visit-info request shows the server's desc as a toast.
 */
package com.norridex.patient.module.followRegister.exception;

import android.content.Context;
import android.widget.Toast;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.manager.HospitalManager;
import com.norridex.patient.model.dto.CopyCasePatientInfo;
import com.norridex.patient.network.httpresult.HttpHtmlResult;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExceptionPresenterImpl implements ExceptionContract.ExceptionPresenter {

    private ExceptionContract.ExceptionView view;
    private Context context;

    public ExceptionPresenterImpl(ExceptionContract.ExceptionView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadSpecialNote(String key) {
        HospitalManager.getAgreement2(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object object) {
                        // The generic argument is erased at run time, so this cast cannot catch a
                        // wrong payload type; a mismatch would only show where getRetValue's value
                        // is used.
                        handleSpecialNoteResult((HttpResult<HttpHtmlResult>) object);
                    }

                    public void handleSpecialNoteResult(HttpResult<HttpHtmlResult> result) {
                        if (result.status == 1) {
                            // Any status other than 1 is ignored here, with no message to the
                            // user.
                            view.showSpecialNote(result.getRetValue());
                        }
                    }
                });
    }

    @Override
    public void loadCopyCasePatientInfo() {
        HospitalManager.getCopyCasePatientInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, true) {
                    @Override
                    public void onNext0(Object object) {
                        handleCopyCaseResult((HttpResult<CopyCasePatientInfo>) object);
                    }

                    @Override
                    public void onError0(Throwable e) {
                        e.printStackTrace();
                    }

                    public void handleCopyCaseResult(HttpResult<CopyCasePatientInfo> result) {
                        if (result.status == 1) {
                            view.showCopyCasePatientInfo(result.getRetValue());
                        } else {
                            // On failure the screen stays open, so the user can tap the button
                            // again to retry.
                            ToastUtils.getInstance(ExceptionPresenterImpl.this.context).showText(result.desc, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
}
