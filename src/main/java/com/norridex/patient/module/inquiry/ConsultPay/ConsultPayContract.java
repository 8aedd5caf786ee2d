/*
 * Defines the payment screen's view callbacks, which show methods, account, errors and success. It
 * also defines the presenter that loads payment methods and creates and pays a consultation order;
 * inquiryType reaches the presenter as its serviceId.
 */
package com.norridex.patient.module.inquiry.ConsultPay;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.PayPlatDTO;
import com.norridex.patient.model.dto.inquiry.AccountDTO;

import java.util.List;

public interface ConsultPayContract {

    interface ConsultPayView {
        void showPayPlats(List<PayPlatDTO> payList);

        void refreshPayList();

        void setInquiryId(Long entityId);

        void showAccount(AccountDTO account);

        void showPayError(int status, String desc);

        void onPaySuccess();
    }

    interface ConsultPayPresenter extends Refreshable {

        void loadPayPlats();

        void createOrderAndPay(PayPlatDTO payDTO, int price, String content, Long doctorId, int inquiryType, String payPwd);
    }
}
