/*
 * Submits the patient's profile for certification and uploads a new head image, then mirrors each
 * accepted change into the user object taken from MainApplication and into the local store.
 * saveUserInfo sends the request on an io thread and handles the reply on the main thread; status
 * 1 leads to saveUserInfo2, which updates memory, then the store, then calls onSaveSuccess.
 * uploadHeadImage chains the photo upload into a second request through flatMap and shares the
 * returned image path between the steps in a StringBuilder. A successful second reply deletes the
 * temp file and stores the path, and after a 500 ms delay the view is updated and a
 * "personInfoChange" event is posted.
 */
package com.norridex.patient.module.account.MyInfo;

import android.content.Context;
import android.widget.Toast;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpBaseUploadResponse;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.dao.UserInfoDao;
import com.norridex.patient.manager.UserApiManager;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.model.dto.UserInfoDTO;

import java.io.File;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserInfoPresenter implements MyInfoContract.MyInfoPresenter {

    private final String TAG = UserInfoPresenter.class.getName();
    private MyInfoContract.MyInfoView view;
    private Context context;
    /**
     * Local store that saveUserInfo2 and saveHeadUrl write to, always matching rows by mobile.
     */
    private UserInfoDao userInfoStore;
    /**
     * User object obtained from MainApplication at construction; saveUserInfo2 and saveHeadUrl
     * mutate it in place.
     */
    private UserInfo userInfo;

    public UserInfoPresenter(MyInfoContract.MyInfoView view) {
        this.view = view;
        // The view must also be a Context, or this cast throws ClassCastException.
        this.context = (Context) view;

        MainApplication mainApplication = MainApplication.getInstance();
        userInfo = mainApplication.getUserInfo();
        userInfoStore = new UserInfoDao(context);
    }

    @Override
    public void saveUserInfo(final UserInfoDTO userInfoDTO) {
        UserApiManager.certifyPatient(userInfoDTO).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber(context) {
            @Override
            public void onNext0(Object o) {
                HttpResult result = (HttpResult) o;
                handleResult(result);
            }

            @Override
            public void onError0(Throwable e) {
                view.onSaveFailure();
            }

            public void handleResult(HttpResult result) {
                // Status 1 saves locally; status 61 only shows the server's desc text and calls
                // neither onSaveSuccess nor onSaveFailure; any other status reports failure.
                if (result.status == 1) {
                    saveUserInfo2(userInfoDTO);
                } else if (result.status == 61) {
                    ToastUtils.getInstance(context).showText(result.desc, Toast.LENGTH_SHORT);
                } else {
                    view.onSaveFailure();
                }
            }
        });
    }

    private void saveUserInfo2(UserInfoDTO userInfoDTO) {
        userInfo.address = userInfoDTO.address;
        userInfo.name = userInfoDTO.ufName;
        userInfo.idCard = userInfoDTO.idCard;
        userInfo.admissionTime = userInfoDTO.admissionTime;
        userInfo.emergencyContacts = userInfoDTO.userContacts;
        // Status 2 is the value AccountBalanceActivity requires before it allows a withdrawal.
        userInfo.authStatus = (byte) 2;

        // updateByMobile receives a fresh object holding only these fields, and mobile must be
        // copied because it is the key the row is matched by.
        UserInfo userInfo1 = new UserInfo();
        userInfo1.mobile = this.userInfo.mobile;
        userInfo1.address = this.userInfo.address;
        userInfo1.name = this.userInfo.name;
        userInfo1.admissionTime = this.userInfo.admissionTime;
        userInfo1.idCard = this.userInfo.idCard;
        userInfo1.emergencyContacts = this.userInfo.emergencyContacts;
        userInfo1.authStatus = this.userInfo.authStatus;
        userInfoStore.updateByMobile(userInfo1);

        view.onSaveSuccess();
    }

    @Override
    public void uploadHeadImage(final String tempPicPath) {
        // Mutable holder, because the anonymous steps can capture only final locals; the flatMap
        // step fills it and the later steps read it.
        final StringBuilder picUploadUrl = new StringBuilder();
        File headImage = new File(tempPicPath);
        // A missing temp file only shows error_pic_lost and sends no request.
        if (headImage.exists()) {
            UserApiManager.uploadUserPhoto(headImage).flatMap(new Func1() {
                @Override
                public Object call(Object o) {
                    HttpBaseUploadResponse result = (HttpBaseUploadResponse) o;
                    return uploadAndSaveUrl(result);
                }

                public Observable<HttpResult> uploadAndSaveUrl(HttpBaseUploadResponse result) {
                    Observable<HttpResult> urlObservable;
                    // Only status 1 carries on to the second request with imgpath; any other
                    // status turns the chain into an error instead of an item.
                    if (result.status == 1) {
                        picUploadUrl.append(result.imgpath);
                        urlObservable = UserApiManager.notifyHeadChanged2(result.imgpath);
                    } else {
                        urlObservable = Observable.error(new Exception());
                    }
                    return urlObservable;
                }
            }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnNext(new Action1<HttpResult>() {
                // Runs on an io thread, so the file deletion and store write stay off the main
                // thread.
                @Override
                public void call(HttpResult result) {
                    handleResult(result);
                }

                public void handleResult(HttpResult result) {
                    // On status 1 the temp file is removed and the uploaded path persisted before
                    // the delayed UI step runs.
                    if (result.status == 1) {
                        saveHeadUrl(tempPicPath, picUploadUrl.toString());
                    } else {
                        Observable.error(new Exception());
                    }
                }
            }).delay(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber(context) {
                // Reached on the main thread 500 ms after doOnNext; handleResult updates the view
                // from picUploadUrl without looking at result.status.
                @Override
                public void onNext0(Object o) {
                    HttpResult result = (HttpResult) o;
                    handleResult(result);
                }

                public void handleResult(HttpResult result) {
                    view.updateHeadImage(picUploadUrl.toString());
                    EventBus.getDefault().post(new EventMessage("personInfoChange"));
                }
            });
        } else {
            ToastUtils.getInstance(context).showResId(R.string.error_pic_lost, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Deletes the local image, writes a row holding only headUrl and mobile, then updates the
     * in-memory object.
     */
    private void saveHeadUrl(String picPath, String result) {
        File headImage = new File(picPath);
        headImage.delete();
        // 更新数据库的图片地址
        UserInfo dbUserInfo = new UserInfo();
        dbUserInfo.headUrl = result;
        dbUserInfo.mobile = userInfo.mobile;
        userInfoStore.updateByMobile(dbUserInfo);
        userInfo.headUrl = result;
    }

    @Override
    public void refresh() {
        userInfoStore = null;
    }
}
