/*
 * Shows each payment method as a row with icon, name and radio button, and tracks which row is
 * checked. The checked index starts at 0, which is the balance row the presenter places first. The
 * activity moves it through setCheckedPosition followed by a full rebind.
 */
package com.norridex.patient.module.inquiry.ConsultPay;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.util.MoneyFormatter;
import com.norridex.patient.R;
import com.norridex.patient.model.dto.PayPlatDTO;

import java.util.List;

public class PayPlatAdapter extends BaseQuickAdapter<PayPlatDTO, BaseViewHolder> {
    private int checkedPosition;
    /**
     * The price, compared against the balance to decide whether the balance row may stay checked.
     */
    private int price;

    @Override
    protected void convert(BaseViewHolder helper, PayPlatDTO item) {
        bindPayment(helper, item);
    }

    public PayPlatAdapter(List<PayPlatDTO> data, int price) {
        super(R.layout.item_list_pay_online, data);
        this.price = price;
    }

    protected void bindPayment(BaseViewHolder helper, PayPlatDTO item) {
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_account = helper.getView(R.id.tv_account);

        tv_name.setText(item.getPayName());
        if (item.getId() == 0) {
            Glide.with(mContext)
                    .load(Integer.valueOf(R.mipmap.icon_account))
                    .into((ImageView) helper.getView(R.id.iv_logo));
            tv_account.setText("¥ " + MoneyFormatter.format(item.getAccount()));
            // balance too low for the price: preselect the next payment option
            if (price > item.getAccount() && checkedPosition == 0) {
                // For example, price 500 with account 300 moves the selection to 1. A selection
                // already moved elsewhere is left alone.
                checkedPosition = 1;
            }
        } else {
            Glide.with(mContext)
                    .load(Integer.valueOf(item.getId() == 1 ? R.mipmap.icon_pay_wx : R.mipmap.icon_pay_ali))
                    .into((ImageView) helper.getView(R.id.iv_logo));
        }
        // Every row sets its radio button explicitly, because a recycled holder keeps the previous
        // row's state.
        if (helper.getAdapterPosition() != checkedPosition) {
            helper.setChecked(R.id.rb_pay, false);
        } else {
            helper.setChecked(R.id.rb_pay, true);
        }
    }

    public void setCheckedPosition(int position) {
        checkedPosition = position;
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }
}
