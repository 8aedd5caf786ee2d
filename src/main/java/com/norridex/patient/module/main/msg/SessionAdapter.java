package com.norridex.patient.module.main.msg;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.util.DataCache;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.R;
import com.norridex.patient.model.dto.inquiry.InquiryOrderStatus;
import com.norridex.patient.model.dto.inquiry.InquirySessionDTO;
import com.norridex.patient.utils.ImageLoadUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.List;

/**
 * Binds InquirySessionDTO rows to item_list_session. Items are cast directly, so the list must
 * hold only InquirySessionDTO.
 */
public class SessionAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindSession(holder, (InquirySessionDTO)o);
    }

    public SessionAdapter(@Nullable List data) {
        super(R.layout.item_list_session, data);
    }

    protected void bindSession(BaseViewHolder helper, InquirySessionDTO item) {
        // Finished, paid and repealed orders never show an unread badge. The zero is written back
        // into the item, so the badge check below also hides it.
        if(item.status==InquiryOrderStatus.ORDER_STATUS_FINISH.getValue()||item.status==InquiryOrderStatus.ORDER_STATUS_PAY.getValue()||item.status==InquiryOrderStatus.ORDER_STATUS_REPEAL.getValue()){
            helper.setVisible(R.id.tv_unread, false);
            item.unReadCnt=0;
        }else{
            // Other statuses take the unread count from the doctor's chat conversation. If there
            // is no conversation, the item's own count is kept.
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(StringUtil.toImUserName(String.valueOf(item.drId), false));
            if (conversation != null) {
                item.unReadCnt=conversation.getUnreadMsgCount();
            }
        }
        helper.setText(R.id.tv_name, item.drName)
                .setVisible(R.id.tv_unread, item.unReadCnt>0)
                .setText(R.id.tv_unread, item.unReadCnt>99?"99+":String.valueOf(item.unReadCnt));
        // Drafts are keyed by inquiry ID plus "draft_inquiry"; for example, inquiry 12 uses
        // "12draft_inquiry".
        String inquiryDraft = DataCache.getInstance(mContext).get(item.inquiryId+"draft_inquiry");
        if (StringUtil.isNotEmpty(inquiryDraft)) {
            SpannableStringBuilder builder =new SpannableStringBuilder("[草稿] "+inquiryDraft);
            ForegroundColorSpan redSpan =new ForegroundColorSpan(Color.RED);
            // Span 0–4 colours only the four-character bracketed prefix, not the space after it.
            builder.setSpan(redSpan, 0, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_content, builder);
        }else{
            helper.setText(R.id.tv_content, item.content);
        }
        // A time of 0 means there is no message time. The date is cleared so a reused row does not
        // keep an old date.
        if (item.time != 0) {
            helper.setText(R.id.tv_date, StringUtil.formatDate(item.time, "yyyy年MM月dd日"));
        } else {
            helper.setText(R.id.tv_date, null);
        }
        helper.setText(R.id.tv_status, InquiryOrderStatus.getType(item.status).getName());
        if (null != mContext) {
            ImageLoadUtils.loadHeadImageWithDefault(mContext, (ImageView) helper.getView(R.id.iv_head), item.photo,R.drawable.default_photo);

        }
    }
}
