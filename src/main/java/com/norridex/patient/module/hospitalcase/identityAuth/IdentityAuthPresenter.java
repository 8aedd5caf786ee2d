/*
 * Runs the two network steps for the ID-card screen and reports each outcome back through the View
 * interface. Recognition goes through HospitalManager.scanIdCard and the upload through
 * UserApiManager.uploadOtherFile. Both subscribe on the io scheduler, deliver results on the main
 * thread, and show a ProgressSubscriber dialog while the request runs. The same object serves as
 * the view and, cast, as the Context for those dialogs and toasts, so the view has to be a
 * Context.
 */
package com.norridex.patient.module.hospitalcase.identityAuth;

import android.content.Context;
import android.widget.Toast;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpBaseUploadResponse;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.manager.HospitalManager;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.utils.LogUtils;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * IdentityAuthActivity的Presenter类
 */

public class IdentityAuthPresenter implements IdentityAuthContract.Presenter{
    private static final String TAG = IdentityAuthPresenter.class.getName();

    private IdentityAuthContract.View view;
    private Context context;

    public IdentityAuthPresenter(IdentityAuthContract.View view) {
        this.view=view;
        // Throws ClassCastException at construction if the view passed in is not a Context.
        this.context = (Context) view;
    }

    public void recognizeIdCard(String path){
        HospitalManager.scanIdCard(path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context,"正在识别"){
                    @Override
                    public void onNext0(Object o) {
                        handleRecognizeResult((HttpResult) o);
                    }

                    @Override
                    public void onError0(Throwable e) {
                        // A failed recognition request is only logged and the view is not called,
                        // so the screen keeps the photo and the button keeps its current role.
                        LogUtils.logErrorWithThrowable(TAG,"---------------身份证扫描失败--------------",e);
                    }

                    public void handleRecognizeResult(HttpResult<String> httpResult){
                        // Status 1 passes the recognised number from getRetValue to the view. Any
                        // other status passes the server's desc text to showError.
                        if(httpResult.status==1)
                            view.showIdCardResult(httpResult.getRetValue());
                        else
                            view.showError(httpResult.desc);
                    }
                });
    }

    /**
     * Upload runs on the io thread. Only status 1 reaches the view, which then finishes with the
     * server image path; any other status shows the failure message.
     */
    public void uploadIdentityImage(String filePath){
        UserApiManager.uploadOtherFile(new File(filePath))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context){

                    @Override
                    public void onNext0(Object o) {
                        handleUploadResult((HttpBaseUploadResponse) o);
                    }

                    public void handleUploadResult(HttpBaseUploadResponse response){
                        // Unlike recognition, a failed upload shows a fixed retry toast rather
                        // than the server's desc text.
                        if(response.status==1)
                            view.onUploadFinished(response.imgpath);
                        else
                            ToastUtils.getInstance(context).showText("上传失败，请重试", Toast.LENGTH_SHORT);
                    }
                });
    }

    @Override
    public void refresh() {

    }
}
