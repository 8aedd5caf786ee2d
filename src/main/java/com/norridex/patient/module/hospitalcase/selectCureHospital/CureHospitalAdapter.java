/*
 * Shows each hospital as a row with a checkbox and keeps one selected list position. The host
 * screen changes that position when the row's text is clicked, and later reads the chosen item
 * back through getSelectedHospital. Rows whose isPass is 0 get a disabled checkbox and gray text.
 */
package com.norridex.patient.module.hospitalcase.selectCureHospital;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.patient.R;
import com.norridex.patient.model.dto.HospitalItem;

import java.util.List;

public class CureHospitalAdapter extends BaseQuickAdapter<HospitalItem, BaseViewHolder> {
    //选中的医院所在list位置
    private int selectedPosition;

    @Override
    protected void convert(BaseViewHolder helper, HospitalItem item) {
        bindItem(helper, item);

    }

    public CureHospitalAdapter(List data) {
        super(R.layout.item_list_checkbox, data);
    }


    /**
     * The checked state comes from comparing this row's adapter position with selectedPosition on
     * every bind. The text view is registered as a child click target so the RecyclerView's
     * item-child listener gets the clicks.
     */
    protected void bindItem(BaseViewHolder helper, HospitalItem item) {
        helper.setText(R.id.text, item.getHospitalName())
                .setChecked(R.id.checkbox, helper.getAdapterPosition() == selectedPosition)
                .addOnClickListener(R.id.text);
        //设置checkbox选择状态
        if (helper.getAdapterPosition() == selectedPosition)
            helper.setChecked(R.id.checkbox, true);
        //设置checkbox禁用
        if (item.getIsPass() == 0) {
            helper.getView(R.id.checkbox).setEnabled(false);
            helper.setTextColor(R.id.text, mContext.getResources().getColor(R.color.font_gray));
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Returns the row at the stored position. If the host never sets one, the field's default of 0
     * picks the first row.
     */
    public HospitalItem getSelectedHospital() {
        return getItem(selectedPosition);
    }

}
