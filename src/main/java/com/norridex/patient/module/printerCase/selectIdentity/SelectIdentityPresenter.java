/*
 * Uploads one or two local image files on the io scheduler and reports the server paths to the
 * view on the main thread. When the status is 1, the local files are deleted and the response
 * becomes a single path string; any other status becomes a BusException. Every failure therefore
 * ends in onError0 with a log entry and a toast. The number of paths passed in decides whether the
 * answer is split in two or handed on whole.
 */
package com.norridex.patient.module.printerCase.selectIdentity;

import android.content.Context;
import android.widget.Toast;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpBaseUploadResponse;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.utils.BusException;
import com.norridex.patient.utils.LogUtils;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SelectIdentityPresenter implements SelectIdentityContract.Presenter {

    private Context context;
    private SelectIdentityContract.View view;

    private static final String TAG = SelectIdentityPresenter.class.getName();

    SelectIdentityPresenter(SelectIdentityContract.View view) {
        this.view = view;
        // The view is cast to Context for the progress subscriber and toasts, so it must be a
        // Context such as the activity.
        context = (Context) view;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void uploadImages(String... paths) {
        // paths is used again by the inner classes, both to delete the files and to choose the
        // view method.
        UserApiManager.uploadOtherFiles(paths)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<HttpBaseUploadResponse, Observable<String>>() {
                    @Override
                    public Observable<String> call(HttpBaseUploadResponse response) {
                        Observable<String> observable;
                        // The uploaded local files are deleted before the server path is passed
                        // on; a failed status leaves them in place.
                        if (response.status == 1) {
                            for (String path : paths) {
                                File file = new File(path);
                                file.delete();
                            }
                            observable = Observable.just(response.imgpath);
                        } else {
                            observable = Observable.error(new BusException());
                        }
                        return observable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<Object>(context, "正在上传") {
                    @Override
                    public void onNext0(Object response) {
                        String path = (String) response;
                        // For two uploads the single server string is split at commas, e.g.
                        // "a.jpg,b.jpg" gives "a.jpg" as the front path and "b.jpg" as the back
                        // path, matching the order the activity passes them.
                        String[] pathArr = path.split(",");
                        // A single upload hands on the whole string without using the split.
                        if (paths.length == 1) {
                            view.showUploadedPath(path);
                        } else {
                            view.showUploadedPaths(pathArr[0], pathArr[1]);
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
