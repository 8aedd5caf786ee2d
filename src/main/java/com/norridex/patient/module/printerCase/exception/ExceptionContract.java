/*
 * Pairs the presenter calls for loading the notice and querying patient info with the view
 * callbacks that receive their results or report errors.
 */
package com.norridex.patient.module.printerCase.exception;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.print.PrintPatientInfo;
import com.norridex.patient.network.httpresult.HttpHtmlResult;

/**
 * presenter和view的约定
 */
public interface ExceptionContract {
    interface ExceptionPresenter extends Refreshable {

        /**
         * ExceptionPresenterImpl forwards hosp_id to the server under the key entId.
         */
        void queryPatientInfo(String userId, String idCard, String hosp_id);

        /**
         * 获取须知
         */
        void loadNotice();
    }

    interface ExceptionView {
        void showPatientInfo(PrintPatientInfo printPatientInfo);

        /**
         * 显示文本
         */
        void showHtml(HttpHtmlResult html);

        void showNetworkError();

        void showError();
    }
}
