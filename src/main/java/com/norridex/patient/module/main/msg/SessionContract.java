package com.norridex.patient.module.main.msg;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.SysNotification;
import com.norridex.patient.model.dto.PropagandaEducation;
import com.norridex.patient.model.dto.QuestionsAnswers;
import com.norridex.patient.model.dto.inquiry.InquirySessionDTO;

import java.util.List;

/**
 * Contract between the session list screen and its presenter.
 */
public interface SessionContract {

    interface View {
        void showSessions(List<InquirySessionDTO> data);

        void showSession(InquirySessionDTO session);

        void removeSessionAt(int position);

        void showLoadError();

        /**
         * inquiryBody is the draft text passed to loadInquiryFee, returned unchanged alongside the
         * fee.
         */
        void showInquiryFee(int price, String content, Long drId, String inquiryBody);


        void showQuestionsAnswers(List<QuestionsAnswers> questionsAnswers);

        void showPropagandaEducation(PropagandaEducation propagandaEducation);

        void setPropagandaFlag(Boolean flag);
    }

    interface Presenter extends Refreshable {
        void loadSessions();

        void refreshSessions(List<InquirySessionDTO> data);

        /**
         * position is the row the view drops once the server confirms the deletion.
         */
        void removeSession(Long inquiryId, int position);

        void loadSession(Long inquiryId);

        /**
         * 获取问诊费用
         *
         * @param drId            医生ID
         */
        void loadInquiryFee(Long drId, int serviceIdText, String inquiryDraft);

        /**
         * Counts unread stored system notifications, not chat messages.
         */
        int getUnreadCount();

        List<SysNotification> getNotifications();

        /**
         * 加载宣教信息
         */
        void loadPropaganda(String userId);

        /***
         * 删除系统消息
         */
        void deleteNotification(int id);
    }

}
