/*
 * Pairs the consult screen's view with its presenter. The presenter performs the server and IM
 * work and answers through the view methods. Most presenter calls complete asynchronously, so
 * their effects arrive later as view callbacks.
 */
package com.norridex.patient.module.inquiry.myConsult;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.CheckQuestionDTO;
import com.norridex.patient.model.dto.inquiry.InquirySessionDTO;

import java.util.List;

public interface MyConsultContract {
    interface MyConsultView {
        void openChat(InquirySessionDTO session);
        void showSessions(List<InquirySessionDTO> list);
        void removeSession(int position);
        void hideRefreshing();
        void showPayPage(int price, String inquiryAlert, Long drId, String content);
        void showQuestionSearch(CheckQuestionDTO questionDTO);
    }
    interface MyConsultPresenter extends Refreshable{
        void openInquiry(Long inquiryId);
        /**
         * position is the row index to drop through removeSession once the server confirms the
         * delete.
         */
        void deleteSession(Long inquiryId, int position);
        void startConsult(Long drId, int serviceIdText, String content);
        void sortSessions(List<InquirySessionDTO> list);
        void loadSessions();
        int getUnreadCount();
        void loadQuestion();
    }
}
