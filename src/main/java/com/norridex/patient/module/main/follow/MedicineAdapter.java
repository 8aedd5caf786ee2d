/*
 * Binds each medicine to an item_medicine row and sets only its name. convert delegates to the
 * protected bindMedicine, so a subclass can replace just the binding.
 */
package com.norridex.patient.module.main.follow;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.patient.R;
import com.norridex.patient.model.Medicine;

import java.util.List;

public class MedicineAdapter extends BaseQuickAdapter<Medicine, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder holder, Medicine item) {
        bindMedicine(holder, item);
    }

    /**
     * A null list is accepted; the fragment passes null here and supplies rows later through
     * setNewData.
     */
    public MedicineAdapter(@Nullable List<Medicine> data) {
        super(R.layout.item_medicine, data);
    }

    /**
     * 药物对象View绑定
     */
    protected void bindMedicine(BaseViewHolder helper, Medicine item) {
        helper.setText(R.id.tv_name, item.medicineName);
    }
}
