/*
 * Binds one print-order row: hospital, department, price, status text, admission dates, and the
 * action buttons allowed for the order's status. Each bind first hides every action button, then
 * reveals the ones for the current status and registers them as child clicks, which reach
 * onItemChildClick in PrintEnterActivity. A status not matched by any branch leaves every button
 * hidden.
 */
package com.norridex.patient.module.printerCase.enter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.util.FormatUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.R;
import com.norridex.patient.model.dto.print.PrintOrderList;
import com.norridex.patient.model.dto.print.PrintOrderStatus;
import com.norridex.patient.utils.AppUtils;

import java.util.List;

public class PrintOrderAdapter extends BaseQuickAdapter<PrintOrderList, BaseViewHolder> {
    public PrintOrderAdapter(List<PrintOrderList> data) {
        super(R.layout.item_list_print_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrintOrderList item) {
        bindOrder(helper, item);
    }

    protected void bindOrder(BaseViewHolder helper, PrintOrderList item) {
        // Department names go through removeDuplicateItems. tv_price is made visible on every bind
        // because the pricing status hides it and rows are reused.
        helper.setText(R.id.tv_hospital, item.getEntName()).setText(R.id.tv_dept, AppUtils.removeDuplicateItems(item.getDepartmentName())).setText(R.id.tv_price, "¥" + FormatUtils.formatFenAsYuan(item.getBalance())).setVisible(R.id.tv_price, true);
        helper.setText(R.id.tv_status, PrintOrderStatus.getType(item.getStatus()).getName());
        String date = item.getAdmissionTime();
        // A single admission time is cut down to its date part; a comma-separated list is
        // converted item by item.
        if (!date.contains(",")) {
            helper.setText(R.id.tv_date, StringUtil.convertDateFormat(date, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + " 住院病历复印");
        } else {
            date = "";
            String[] dates = item.getAdmissionTime().split(",");
            for (int i = 0; i < dates.length; i++) {
                // Each converted date is followed by a space, so two entries a and b first build
                // "a b ".
                date += StringUtil.convertDateFormat(dates[i], "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + " ";
            }
            // Drops the trailing space left by the loop, so "a b " ends as "a b".
            if (date.lastIndexOf(" ") != -1) {
                date = date.substring(0, date.lastIndexOf(" "));
            }
            helper.setText(R.id.tv_date, date + " 住院病历复印");
        }

        // Rows are recycled, so every button is hidden here before the status branch shows only
        // the ones that apply.
        helper.setVisible(R.id.btn_pay, false).setVisible(R.id.btn_retry, false).setVisible(R.id.btn_express, false).setVisible(R.id.btn_receive, false).setVisible(R.id.btn_cancel, false).setVisible(R.id.btn_set, false).setVisible(R.id.btn_replenishment, false);
        final int status = item.getStatus();
        if (status == PrintOrderStatus.ORDER_STATUS_WAIT_PAY.getValue()) {
            //待支付
            helper.setVisible(R.id.btn_pay, true).addOnClickListener(R.id.btn_pay);
            helper.setVisible(R.id.btn_cancel, true).addOnClickListener(R.id.btn_cancel);
            helper.setVisible(R.id.btn_set, false);
        } else if (status == PrintOrderStatus.ORDER_STATUS_EXPRESS.getValue()) {
            //已快递
            helper.setVisible(R.id.btn_express, true).setVisible(R.id.btn_receive, true).addOnClickListener(R.id.btn_express).addOnClickListener(R.id.btn_receive);
            helper.setVisible(R.id.btn_set, false);
        } else if (status == PrintOrderStatus.ORDER_STATUS_SEND_BACK.getValue()) {
            //订单关闭或退回
            helper.setVisible(R.id.btn_retry, true).addOnClickListener(R.id.btn_retry);
            helper.setVisible(R.id.btn_cancel, false);
            helper.setVisible(R.id.btn_set, false);
        } else if (status == PrintOrderStatus.ORDER_STATUS_CALCULATE.getValue()) {
            //计价
            helper.setVisible(R.id.tv_price, false);
            helper.setVisible(R.id.btn_cancel, true).addOnClickListener(R.id.btn_cancel);
            helper.setVisible(R.id.btn_set, false);
        } else if (status == PrintOrderStatus.ORDER_STATUS_WAIT_SETTING.getValue()) {
            //待设置
            helper.setVisible(R.id.btn_set, true).addOnClickListener(R.id.btn_set);
            helper.setVisible(R.id.btn_cancel, true).addOnClickListener(R.id.btn_cancel);
            helper.setVisible(R.id.btn_pay, false);
        } else if (status == PrintOrderStatus.ORDER_STATUS_CANCEL_PAY.getValue()) {
            //取消支付
            helper.setVisible(R.id.btn_set, false);
            helper.setVisible(R.id.btn_cancel, true).addOnClickListener(R.id.btn_cancel);
            helper.setVisible(R.id.btn_pay, false);
        } else if (status == PrintOrderStatus.ORDER_STATUS_WAIT_CHECK.getValue()) {
            //待审核
            helper.setVisible(R.id.btn_set, false);
            helper.setVisible(R.id.btn_cancel, false);
            helper.setVisible(R.id.btn_pay, false);
        } else if (status == PrintOrderStatus.ORDER_STATUS_REPLENISHMENT.getValue()) {
            //待补款
            helper.setVisible(R.id.btn_set, false);
            // Only this status shows the replenishment button; the activity computes the amount
            // owed when it is tapped.
            helper.setVisible(R.id.btn_replenishment, true).addOnClickListener(R.id.btn_replenishment);
            helper.setVisible(R.id.btn_pay, false);
        } else if (status == PrintOrderStatus.ORDER_STATUS_FINISH.getValue()) {
            //已完成
            helper.setVisible(R.id.btn_set, false);
            helper.setVisible(R.id.btn_replenishment, false);
            helper.setVisible(R.id.btn_pay, false);
            helper.setVisible(R.id.btn_cancel, true).addOnClickListener(R.id.btn_cancel);
        }
    }
}
