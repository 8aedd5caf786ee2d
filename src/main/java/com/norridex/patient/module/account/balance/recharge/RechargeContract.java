package com.norridex.patient.module.account.balance.recharge;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.PayPlatDTO;

import java.util.List;

/**
 * Contract between RechargeActivity and RechargePresenterImpl. The presenter also needs the View
 * implementation to be an Activity.
 */
public interface RechargeContract {

    /**
     * RechargeActivity使用到的View
     */
    interface View {

        /**
         * 显示支付方式列表
         *
         * @param paylist 支付方式列表
         */
        void showPayList(List<PayPlatDTO> paylist);
    }

    /**
     * 充值视图的Presenter
     */
    interface Presenter extends Refreshable {

        /**
         * 加载支付方式列表
         */
        void loadPayPlatforms();

        /**
         * 支付
         *
         * @param printPayment 支付方式
         * @param money        支付金额
         */
        void pay(PayPlatDTO printPayment, String money);
    }
}
