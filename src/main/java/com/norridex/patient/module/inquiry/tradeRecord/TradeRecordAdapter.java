package com.norridex.patient.module.inquiry.tradeRecord;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.util.MoneyFormatter;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.R;
import com.norridex.patient.model.dto.inquiry.PayDetailDTO;

import java.util.Calendar;
import java.util.List;

/**
 * Binds one payment row and shows a month header above the first row of each month.
 */
public class TradeRecordAdapter extends BaseQuickAdapter<PayDetailDTO, BaseViewHolder> {

    public TradeRecordAdapter(List<PayDetailDTO> data) {
        super(R.layout.item_trade_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayDetailDTO item) {
        helper.setText(R.id.tv_remark, item.remark);
        // payType 0 is shown as income in blue with a plus sign. Any other value is shown as
        // spending in red with a minus sign.
        if (item.payType == 0) {
            helper.setText(R.id.tv_balance, "+" + MoneyFormatter.format(item.balance))
                    .setTextColor(R.id.tv_balance, mContext.getResources().getColor(R.color.main_blue));
        } else {
            helper.setText(R.id.tv_balance, "-" + MoneyFormatter.format(item.balance))
                    .setTextColor(R.id.tv_balance, mContext.getResources().getColor(R.color.red));
        }
        // The pattern has exactly one space, so the split gives two parts, e.g. "03/07 14:05"
        // becomes "03/07" and "14:05".
        String[] dateArr = StringUtil.formatDate(item.payTime, "MM/dd HH:mm").split(" ");
        helper.setText(R.id.tv_date, dateArr[0]).setText(R.id.tv_time, dateArr[1]);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(item.payTime);
        // Calendar.MONTH is zero-based (0 is January), hence month + 1 in the header text.
        int month = calendar.get(Calendar.MONTH);
        // month is stored on the row when it is bound. The comparison below reads the previous
        // row's month and year from its payTime.
        item.month = month;
        int position = helper.getAdapterPosition();
        // 月份标题只在该月的第一条记录上显示
        if (position == 0) {
            helper.setVisible(R.id.tv_month, true).setText(R.id.tv_month, (month + 1) + "月");
        } else {
            PayDetailDTO last = getItem(position - 1);
            Calendar lastCalendar = Calendar.getInstance();
            lastCalendar.setTimeInMillis(last.payTime);
            if (lastCalendar.get(Calendar.MONTH) == month
                    && lastCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                helper.setVisible(R.id.tv_month, false);
            } else {
                helper.setVisible(R.id.tv_month, true).setText(R.id.tv_month, (month + 1) + "月");
            }
        }
    }
}
