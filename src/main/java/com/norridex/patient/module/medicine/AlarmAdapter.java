package com.norridex.patient.module.medicine;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.patient.R;
import com.norridex.patient.model.Alarm;

import java.util.List;

/**
 * View types 0, 1 and 2 select the normal, current and overtime row layouts.
 */
public class AlarmAdapter extends BaseMultiItemQuickAdapter{

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindAlarm(holder, (Alarm)o);
    }

    public AlarmAdapter(@Nullable List data) {
        super(data);
        addItemType(0, R.layout.item_alarm_list_normal);
        addItemType(1, R.layout.item_alarm_list_current);
        addItemType(2, R.layout.item_alarm_list_overtime);
    }

    protected void bindAlarm(BaseViewHolder helper, Alarm item) {
        helper.setText(R.id.tv_time, item.alarmTime)
                .setText(R.id.tv_medicine, item.medicineName+"\u3000\u3000X"+item.amount+(item.hasMore?" ...":""));
        switch(helper.getItemViewType()){
            case 1:
                // Only current rows expose the confirm and delay buttons.
                helper.addOnClickListener(R.id.tv_confirm).addOnClickListener(R.id.tv_delay);
                break;
            case 2:
                // takeStatus 1 shows as done and 2 as not taken. Any other value leaves tv_info
                // unchanged.
                if(item.takeStatus==1){
                    helper.setText(R.id.tv_info, "已完成")
                            .setTextColor(R.id.tv_info, ContextCompat.getColor(mContext, R.color.gray_text));
                }else if(item.takeStatus==2){
                    helper.setText(R.id.tv_info, "未服")
                            .setTextColor(R.id.tv_info, ContextCompat.getColor(mContext, R.color.red_text));
                }

                break;
            default:
                break;
        }
    }
}
