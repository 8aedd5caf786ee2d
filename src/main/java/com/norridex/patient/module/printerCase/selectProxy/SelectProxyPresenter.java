/*
 * Uploads one local authorization image on the io scheduler and reports the server path to the
 * view on the main thread. The raw upload response is passed through unchanged and its status is
 * checked in onNext0. The local file is kept after upload. A thrown error is logged and toasted,
 * while a status other than 1 is only toasted.
 */
package com.norridex.patient.module.printerCase.selectProxy;

import android.content.Context;
import android.widget.Toast;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpBaseUploadResponse;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.utils.LogUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectProxyPresenter implements SelectProxyContract.Presenter {

    private Context context;
    private SelectProxyContract.View view;

    private static final String TAG = SelectProxyPresenter.class.getName();

    SelectProxyPresenter(SelectProxyContract.View view) {
        this.view = view;
        // The view is cast to Context for the progress subscriber and toasts, so it must be a
        // Context such as the activity.
        context = (Context) view;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void uploadProxy(final String path) {
        // The single path is wrapped in an array because the upload call takes several paths.
        UserApiManager.uploadOtherFiles(new String[]{path})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<Object>(context, "正在上传") {
                    @Override
                    public void onNext0(Object response) {
                        // The cast relies on the upload observable emitting HttpBaseUploadResponse
                        // items.
                        HttpBaseUploadResponse uploadResponse = (HttpBaseUploadResponse) response;
                        // Only status 1 reaches the view. Other statuses show the failure message here
                        // and leave the screen open, because only thrown errors reach onError0.
                        if (uploadResponse.status == 1) {
                            view.showUploadedPath(uploadResponse.imgpath);
                        } else {
                            ToastUtils.getInstance(context).showText("上传失败，请重试", Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError0(Throwable e) {
                        LogUtils.logErrorWithThrowable(TAG, "------上传失败------", e);
                        ToastUtils.getInstance(context).showText("上传失败，请重试", Toast.LENGTH_SHORT);
                    }
                });
    }
}
