/*
 * Splits the follow-up web page into two interfaces. The presenter loads doctors, saves region and
 * department choices, and uploads or deletes photos. The view is driven by the presenter for
 * navigation, title-bar setup, image picking, toasts and leaving the page. FollowWebViewActivity
 * implements FollowView and creates the presenter with itself and its WebView.
 */
package com.norridex.patient.module.follow;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.model.dto.GotoView;
import com.norridex.patient.model.dto.Region;

import java.util.List;

import rx.Observable;

/**
 * 随访网页的视图与逻辑接口
 */
public interface FollowContract {

    interface FollowPresenter extends Refreshable {
        /**
         * Returns an Observable, so the caller chooses the threads and holds the Subscription.
         */
        Observable<Doctor> getDoctor(Long doctorId);

        void saveRegion(Region region);

        void uploadPhoto(String tempPicPath);

        void saveDepartment(String name, int deptId);

        void uploadPhotos(List<String> picList);

        void deletePhoto(String content);

    }

    interface FollowView {

        void handleGoto(GotoView<JSONObject> gotoView);

        void applyHeader(String jsonHeaderParams);

        /**
         * isMulti selects multi-image or single-image mode, which also decides how the picked
         * result is read back.
         */
        void pickImages(boolean isMulti);

        /**
         * Implementations accept a null Bundle and then start the activity without extras.
         */
        void openActivityForResult2(Class act, int requestCode, Bundle data);

        void openActivity2(Class act, @Nullable Bundle data);

        void showToastRes(int resId);

        void showToast(String content);

        void goMain();

        void finishPage();

        void showLoadFailure();
    }
}
