/*
 * Uploads question text for a user through PushApiManager, running the request on the IO scheduler
 * and reporting on the main thread. The view passed in must also be a Context, because the
 * constructor casts it for use with ProgressSubscriber. The server's status reaches onUploadResult
 * unchanged, and a request error reports 0, which makes the screen show its failure dialog.
 */
package com.norridex.patient.module.ask.update;

import android.content.Context;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpBaseResponse;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.manager.PushApiManager;
import com.norridex.patient.utils.LogUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateQuestionPresenter implements UpdateQuestionContract.Presenter {
    private final String TAG = UpdateQuestionPresenter.class.getSimpleName();
    private  UpdateQuestionContract.View view;
    private Context context;
    public UpdateQuestionPresenter(UpdateQuestionContract.View view){
        context = (Context) view;
        this.view = view;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void uploadQuestion(String userId, String uploadingContent) {
        LogUtils.logInfo("test", "questionsAnswersUploading content-->" + uploadingContent);
        PushApiManager.uploadQuestionsAnswers(userId, uploadingContent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void onNext0(Object o) {
                        // The response is cast without a check, on the assumption that it is an
                        // HttpResult wrapping an HttpBaseResponse.
                        onUploadResponse((HttpResult<HttpBaseResponse>) o);
                    }

                    public void onUploadResponse(HttpResult<HttpBaseResponse> httpResult) {
                        LogUtils.logInfo("test", "questionsAnswersUploading content-->" + httpResult);
                        view.onUploadResult(httpResult.status);
                    }

                    @Override
                    public void onError0(Throwable e) {
                        // 0 is reported before the base error handling, so the screen always gets
                        // a result even when the request fails.
                        view.onUploadResult(0);
                        super.onError0(e);
                    }
                });
    }
}
