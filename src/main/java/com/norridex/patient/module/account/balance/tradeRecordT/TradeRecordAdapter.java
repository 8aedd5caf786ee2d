/*
 * Binds one PayDetailDTO to each trade record row: remark, a signed amount coloured by direction,
 * the date and time, and a month header. The header label compares the item's payTime with
 * FormatUtils.launchTime. It is shown on the first row and wherever the year or month differs from
 * the row above, so consecutive rows of one month sit under one label. bindItem also writes month
 * and year back into the item.
 */
package com.norridex.patient.module.account.balance.tradeRecordT;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.util.FormatUtils;
import com.norridex.lib.commom.util.MoneyFormatter;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.R;
import com.norridex.patient.model.dto.inquiry.PayDetailDTO;

import java.util.Calendar;
import java.util.List;

public class TradeRecordAdapter extends BaseQuickAdapter {

    public TradeRecordAdapter(List data) {
        super(R.layout.item_trade_record1, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        // The raw adapter hands over Object, so every item must be a PayDetailDTO or this cast
        // fails.
        bindItem(baseViewHolder, (PayDetailDTO) item);
    }

    protected void bindItem(BaseViewHolder helper, final PayDetailDTO item) {
        helper.setText(R.id.tv_remark, item.remark);
        // payType 0 is shown as income with a plus sign in main_blue; every other value is shown
        // as outgoing with a minus sign in red. balance is parsed as an Integer before formatting.
        if (item.payType == 0) {
            // 入账
            helper.setText(R.id.tv_balance, "+" + MoneyFormatter.format(Integer.valueOf(item.balance)))
                    .setTextColor(R.id.tv_balance, mContext.getResources().getColor(R.color.main_blue));
        } else {
            // 出账
            helper.setText(R.id.tv_balance, "-" + MoneyFormatter.format(Integer.valueOf(item.balance)))
                    .setTextColor(R.id.tv_balance, mContext.getResources().getColor(R.color.red));
        }
        // The "MM/dd HH:mm" pattern contains one space, so the split yields two parts: index 0 is
        // the MM/dd date and index 1 is the HH:mm time.
        String[] time = StringUtil.formatDate(item.payTime, "MM/dd HH:mm").split(" ");
        helper.setText(R.id.tv_date, time[0])
                .setText(R.id.tv_time, time[1]);
        // 统计年月，用于按月分组
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(item.payTime);
        item.month = calendar.get(Calendar.MONTH) + 1;
        item.year = calendar.get(Calendar.YEAR);

        final Calendar now = Calendar.getInstance();
        // The reference month and year come from launchTime rather than from a fresh clock
        // reading.
        now.setTime(FormatUtils.launchTime);

        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH) + 1;
        // Example: with launchTime in month 5, an item from month 5 of the same year shows 本月, one
        // from month 3 shows 3月, and one from another year shows that year and 年 before the month
        // and 月.
        StringBuilder monthBuff = new StringBuilder();
        // 当年的不显示年，本月显示本月
        if (item.year == currentYear && item.month == currentMonth) {
            monthBuff.append("本月");
        } else {
            if (item.year != currentYear) {
                monthBuff.append(item.year).append("年");
            }
            monthBuff.append(item.month).append("月");
        }
        int pos = helper.getAdapterPosition();
        // The first row has no row above it, so it shows its header whenever it is bound.
        if (pos == 0) {
            helper.setVisible(R.id.tv_month, true)
                    .setText(R.id.tv_month, monthBuff.toString());
        } else {
            // The previous item's year and month are read from its payTime, as it may not have
            // been bound yet.
            PayDetailDTO pre = (PayDetailDTO) getItem(pos - 1);
            Calendar preCalendar = Calendar.getInstance();
            preCalendar.setTimeInMillis(pre.payTime);
            // 与前一项同年同月时不显示月份
            if (preCalendar.get(Calendar.MONTH) + 1 == item.month && preCalendar.get(Calendar.YEAR) == item.year) {
                // The header is hidden explicitly because recycled holders may still show another
                // row's label.
                helper.setVisible(R.id.tv_month, false);
            } else {
                helper.setVisible(R.id.tv_month, true)
                        .setText(R.id.tv_month, monthBuff.toString());
            }
        }
    }

}
