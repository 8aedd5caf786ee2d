/*
 * Binds each TimeSlot to one item_grid_checkbox view. Label cells show their text, and checkbox
 * cells show a checkbox that both reflects and updates the model's checked flag. Because the
 * adapter keeps the caller's TimeSlot objects, the caller can read the user's selections back from
 * the same list.
 */
package com.norridex.patient.module.doctorDetail.schedule;

import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.patient.R;

import java.util.List;

/**
 * 门诊时间表的网格适配器
 */
public class TimeSlotAdapter extends BaseQuickAdapter<TimeSlot,BaseViewHolder>{

    public TimeSlotAdapter(List<TimeSlot> data) {
        super(R.layout.item_grid_checkbox,data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TimeSlot timeSlot) {
        bindItem(baseViewHolder,timeSlot);
    }

    protected void bindItem(BaseViewHolder holder, final TimeSlot model){
        if(model.getType() == 1){
            holder.setText(R.id.text,model.getText());
            holder.setVisible(R.id.text,true);
            holder.setVisible(R.id.checkbox,false);
        }else if(model.getType() == 2){
            holder.setVisible(R.id.text,false);
            holder.setVisible(R.id.checkbox,true);
            // The old listener is cleared before setChecked. Otherwise restoring the state on a
            // recycled view would fire the listener of the item it last showed and overwrite that
            // model.
            holder.setOnCheckedChangeListener(R.id.checkbox, null);
            holder.setChecked(R.id.checkbox,model.isChecked());
        }else{
            holder.setVisible(R.id.text,true);
            holder.setVisible(R.id.checkbox,false);
        }
        // Attached for every cell type and bound to this model, so a toggle always writes to the
        // TimeSlot currently shown in this view.
        holder.setOnCheckedChangeListener(R.id.checkbox, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                model.setChecked(checked);
            }
        });
    }

}
