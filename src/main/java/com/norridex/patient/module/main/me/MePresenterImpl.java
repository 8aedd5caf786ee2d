/*
 * Fetches and pushes data for the personal tab: it uploads a new avatar and saves its path, loads
 * the account balance and loads the print orders. Each request is subscribed on an RxJava io
 * scheduler and reports to the MeView on the Android main thread through a ProgressSubscriber. The
 * balance and print-order results reach the view only when the response status is 1. The UserInfo
 * held here is the fragment's own instance, so the path written by saveHeadUrl is seen by the
 * view.
 */
package com.norridex.patient.module.main.me;

import android.content.Context;
import android.widget.Toast;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpBaseUploadResponse;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.R;
import com.norridex.patient.dao.UserInfoDao;
import com.norridex.patient.manager.HospitalManager;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.model.dto.inquiry.AccountDTO;
import com.norridex.patient.model.dto.print.PrintOrderList;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MePresenterImpl implements MeContract.MePresenter {

    /**
     * View, context and user stay fixed for the presenter's life; the fragment builds a new
     * presenter on each login.
     */
    private MeContract.MeView view;
    private Context context;
    private UserInfo userInfo;
    /**
     * DAO used only by saveHeadUrl; refresh sets it to null.
     */
    private UserInfoDao repository;

    public MePresenterImpl(MeContract.MeView view, Context context, UserInfo userInfo) {
        this.view = view;
        this.context = context;
        this.userInfo = userInfo;
        this.repository = new UserInfoDao(context);
    }

    /**
     * Uploads in two steps: first the file, then, if that upload returns status 1, a second call
     * that reports the new image path. The save runs on the io thread before a 500 ms delay and
     * the switch to the main thread. A missing file only shows a toast.
     */
    public void uploadHeadImage(final String tempPicPath) {
        // Mutable holder, so the path returned by the first step can be read later by doOnNext and
        // the subscriber.
        final StringBuilder picUploadUrl = new StringBuilder();
        File file = new File(tempPicPath);

        if (file.exists()) {
            UserApiManager.uploadUserPhoto(file)
                    .flatMap(new Func1<HttpBaseUploadResponse, Observable<HttpResult>>() {
                        @Override
                        public Observable<HttpResult> call(HttpBaseUploadResponse uploadResponse) {
                            Observable<HttpResult> result;
                            if (uploadResponse.status == 1) {
                                picUploadUrl.append(uploadResponse.imgpath);
                                result = UserApiManager.notifyHeadChanged2(uploadResponse.imgpath);
                            } else {
                                // Any upload status other than 1 becomes an error, so neither the
                                // notify call nor the save runs.
                                result = Observable.error(new Exception());
                            }
                            return result;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .doOnNext(new Action1<HttpResult>() {
                        @Override
                        public void call(HttpResult httpResult) {
                            if (httpResult.status == 1) {
                                // Deletes the local temp file and stores the server path returned
                                // by the upload.
                                saveHeadUrl(tempPicPath, picUploadUrl.toString());
                            } else {
                                Observable.error(new Exception());
                            }
                        }
                    })
                    .delay(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber(context, false) {
                        @Override
                        public void onNext0(Object o) {
                            handleSaveResult((HttpResult) o);
                        }

                        public void handleSaveResult(HttpResult result) {
                            // Hands the view the uploaded path from the first step; the notify
                            // response passed in is not read here.
                            view.showHeadUrl(picUploadUrl.toString());
                        }
                    });
        } else {
            ToastUtils.getInstance(context).showResId(R.string.error_pic_lost, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Only a response with status 1 reaches showBalance; other responses stop here.
     */
    public void refreshAccount() {
        UserApiManager.obtainBalance2().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void onNext0(Object o) {
                        handleAccountResult((HttpResult<AccountDTO>) o);
                    }

                    public void handleAccountResult(HttpResult<AccountDTO> result) {
                        if (result.status == 1) {
                            view.showBalance(result.getRetValue());
                        }
                    }
                });
    }

    /**
     * isShow is handed to ProgressSubscriber, and the result is delivered 500 ms after the
     * response arrives.
     */
    public void loadPrintOrders(boolean isShow) {
        HospitalManager.getPrintOrderList2().delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, isShow) {
                    @Override
                    public void onNext0(Object o) {
                        handlePrintOrders((HttpResult) o);
                    }

                    public void handlePrintOrders(HttpResult<List<PrintOrderList>> result) {
                        if (result.status == 1) {
                            view.showPrintOrders(result.getRetValue());
                        }
                    }

                    // These empty overrides replace ProgressSubscriber's error and network-error
                    // handling, so a failed lookup opens no screen.
                    @Override
                    public void onError0(Throwable throwable) {
                    }

                    @Override
                    protected void onNetworkError() {
                    }
                });
    }

    /**
     * Deletes the temp file, writes only headUrl through the DAO using the user's mobile, then
     * updates the shared UserInfo so the fragment reads the new path.
     */
    private void saveHeadUrl(String tempPicPath, String headUrl) {
        new File(tempPicPath).delete();
        // A new object that carries only headUrl and mobile is handed to updateByMobile.
        UserInfo userInfo = new UserInfo();
        userInfo.headUrl = headUrl;
        userInfo.mobile = this.userInfo.mobile;
        repository.updateByMobile(userInfo);
        //更新各个引用的地址
        this.userInfo.headUrl = headUrl;
    }


    @Override
    public void refresh() {
        // Called by the fragment on logout just before it drops this presenter; it releases the
        // DAO reference.
        this.repository = null;
    }

}
