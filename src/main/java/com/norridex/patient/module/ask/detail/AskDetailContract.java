/*
 * Declares the calls between the content detail screen and its presenter. The presenter returns
 * loaded content through showQuestion or showPropaganda and collect results through
 * showCollectStatus, while the view asks it to load, collect, share and record shares.
 */
package com.norridex.patient.module.ask.detail;

import android.app.Activity;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.PropagandaEducation;
import com.norridex.patient.model.dto.QuestionDTO;
import com.tencent.tauth.IUiListener;

public interface AskDetailContract {
    interface View {

        void showQuestion(QuestionDTO question);

        void showPropaganda(PropagandaEducation question);

        void showCollectStatus(String status);

    }

    interface Presenter extends Refreshable {


        void loadDetail(String questionId, String patientId, String type);

        void loadQaDetail(String questionId, String patientId, String type);

        void recordShare(String patientId, String questionId, String detailType);

        void shareToChannel(String Id, String headLine, String digest, String url, int linkType, String type);

        void cancelCollect(String Id, String patientId, String type);

        void collect(String Id, String patientId, String type);

        /**
         * The detail screen passes the content id as thum and the content type string ("0" or "1")
         * as qaId.
         */
        void shareToWeibo(String title, String url, String thum, String qaId);

        void shareToQq(Activity activity, String title, String desc, String url, IUiListener listener);

        /**获取推送问答或者文章详情数据*/
        void fetchPushNotice(int id);

    }
}
