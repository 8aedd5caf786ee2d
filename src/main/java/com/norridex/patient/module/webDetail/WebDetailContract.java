/*
 * Defines the two sides of the web detail screen: a Presenter that loads education or Q&A details,
 * runs collect and share actions and passes picker results back to the page, and a View whose
 * callbacks let it update the title bar, the collect state, navigation and messages. In the
 * activity shown, the string type "0" means an education item and "1" means a Q&A, for sharing and
 * for reports.
 */
package com.norridex.patient.module.webDetail;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.GotoView;
import com.norridex.patient.model.dto.PropagandaEducation;
import com.norridex.patient.model.dto.QuestionDTO;
import com.tencent.tauth.IUiListener;

/**
 * Contract between the detail page (View, implemented by MyDetailActivity) and its presenter.
 */
public interface WebDetailContract {

    /**
     * Also extends Refreshable, so the presenter gets that interface's refresh contract as well.
     */
    interface Presenter extends Refreshable {

        /**
         * Uploads the picked images and hands their paths to the page that asked (uploadImg).
         */
        void uploadPhotos(String... paths);

        /**
         * Hands a picked department or hospital to the page that asked (getDept, selectHospital).
         */
        void saveChoice(Object id, String name);


        void markPushNoticeRead(int pushNoticeId);

        void shareToQq(Activity activity, String headline, String qaDigest, String url, IUiListener listener);

        /**
         * The activity passes its questionId, the user id as a string, and "0".
         */
        void loadDetail(String peId, String peatId, String type);

        void shareToWeibo(String headline, String url, String eId, String type);

        /**
         * The activity passes 1 for its WeChat button and 2 for its friend button.
         */
        void shareToWechat(String id, String headline, String qaDigest, String url, int type, String contentType);

        void loadQaDetail(String qaId, String peatId, String type);

        void collect(String id, String peatId, String type);

        void cancelCollect(String id, String peatId, String type);

        void reportShare(String userId, String id, String type);
    }

    /**
     * Implemented by MyDetailActivity, which gives itself to the presenter's constructor.
     */
    interface View {
        void handleGotoView(GotoView<JSONObject> gotoView);

        void bindEducation(PropagandaEducation educationInfo);

        void bindQuestion(QuestionDTO questionDto);

        void handleHeaderParams(String jsonHeaderParams);

        void openImageSelector(boolean isMulti);

        void showMessageRes(int resId);

        void navigateTo(Class act, int requestCode, Bundle data);

        void navigateTo(Class act, @Nullable Bundle data);

        void showMessage(String content);

        /**
         * The activity treats only "collected" as collected; any other value means not collected.
         */
        void updateCollectStatus(String collected);

        void navigateToMain();

        void closePage();

        void showLoadError();
    }
}
