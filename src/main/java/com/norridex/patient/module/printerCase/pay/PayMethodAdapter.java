/*
 * Binds each payment platform row with its name, an icon picked from the platform id, and a check
 * box that shows one selected position held in this adapter. The hosting screen sets that position
 * when a row is tapped and reads it back to choose the platform to pay with.
 */
package com.norridex.patient.module.printerCase.pay;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.patient.R;
import com.norridex.patient.model.dto.PayPlatDTO;

import java.util.List;

public class PayMethodAdapter extends BaseQuickAdapter<PayPlatDTO, BaseViewHolder> {
    /**
     * Adapter position of the selected row. It starts at 0, so the first row shows as checked
     * until another row is chosen.
     */
    private int checkPosition;

    public PayMethodAdapter(List<PayPlatDTO> payMethods) {
        super(R.layout.item_list_pay_online, payMethods);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayPlatDTO item) {
        bindPayItem(helper, item);
    }

    protected void bindPayItem(BaseViewHolder holder, PayPlatDTO payment) {
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        tv_name.setText(payment.getPayName());
        // Id 1 loads icon_pay_wx and every other id loads icon_pay_ali.
        Glide.with(mContext).load(Integer.valueOf(payment.getId() == 1 ? R.mipmap.icon_pay_wx : R.mipmap
                .icon_pay_ali)).into((ImageView) holder.getView(R.id.iv_logo));
        // Both branches set the box because rows are recycled, and a reused view could otherwise
        // keep an old checked state.
        if (((BaseViewHolder) holder).getAdapterPosition() != checkPosition) {
            holder.setChecked(R.id.rb_pay, false);
        } else {
            holder.setChecked(R.id.rb_pay, true);
        }
    }

    public void setCheckPosition(int position) {
        this.checkPosition = position;
    }

    public int getCheckPosition() {
        return checkPosition;
    }
}
