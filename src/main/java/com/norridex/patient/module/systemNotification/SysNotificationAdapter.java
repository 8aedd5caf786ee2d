/*
 * Binds each stored system notification to a row of item_sys_msg. It shows a time header only when
 * the previous row's time is at least a minute later, and it registers the child clicks that
 * SysMsgActivity handles. When a notification has a url, its "btnName" field is appended to the
 * text as a blue, underlined link-style line.
 */
package com.norridex.patient.module.systemNotification;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.util.DensityUtil;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.R;
import com.norridex.patient.model.SysNotification;

import java.util.List;

public class SysNotificationAdapter extends BaseQuickAdapter<SysNotification, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder holder, SysNotification sysNotification) {
        bindItem(holder, sysNotification);
    }

    /**
     * The list is handed to the base adapter, which keeps it as the backing data for the rows.
     */
    public SysNotificationAdapter(List data) {
        super(R.layout.item_sys_msg, data);
    }

    protected void bindItem(BaseViewHolder helper, final SysNotification notification) {
        int position = helper.getAdapterPosition();
        // The first row always shows its time. Later rows show it only when the previous row is at
        // least 60,000 ms newer. For example, if the previous row is at 10:05:00, a row at
        // 10:03:30 (a gap of 90,000 ms) shows its time, and a row at 10:04:30 (30,000 ms) does
        // not. An older previous row gives a negative gap and hides the time.
        if (position >= 1) {
            SysNotification last = getData().get(position - 1);
            if (last.time - notification.time >= 60_000) {
                helper.setVisible(R.id.tv_send_time, true);
                helper.setText(R.id.tv_send_time, StringUtil.formatDate(notification.time, "MM月dd日 HH:mm"));
            } else {
                helper.setVisible(R.id.tv_send_time, false);
            }
        } else {
            helper.setVisible(R.id.tv_send_time, true);
            helper.setText(R.id.tv_send_time, StringUtil.formatDate(notification.time, "MM月dd日 HH:mm"));
        }

        // These registrations route a long press on the text and a tap on the layout to the
        // activity's SimpleClickListener.
        helper.addOnLongClickListener(R.id.tv_msg_content)
                .addOnClickListener(R.id.layout_msg_content); //长按内容删除信息
        String check = "";
        //有链接，则显示链接效果
        if (StringUtil.isNotEmpty(notification.url)) {
            try {
                // btnName defaults to empty when it is missing or when the url does not parse.
                check = JSONObject.parseObject(notification.url).getString("btnName");
                if (check == null) check = "";
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The span runs from the newline to the end, so it covers "\n" plus btnName. For
            // example, with content "Hi" and btnName "Open", the text "Hi\nOpen" has length 7, and
            // the span runs from 7-4-1=2 to 7. An empty btnName styles only the newline.
            SpannableString spanText = new SpannableString(notification.content + "\n" + check);
            spanText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Link styling: main_blue color, 12sp text and an underline.
                    ds.setColor(mContext.getResources().getColor(R.color.main_blue));
                    ds.setTextSize(DensityUtil.sp2px(mContext, 12));
                    ds.setUnderlineText(true);
                }
            }, spanText.length() - check.length() - 1, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            helper.setText(R.id.tv_msg_content, spanText);
        } else {
            helper.setText(R.id.tv_msg_content, notification.content);
        }
    }
}
