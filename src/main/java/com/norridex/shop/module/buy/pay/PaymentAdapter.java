/*
 * Binds each PaymentModel row in item_list_payment with its name, an icon chosen by method id and
 * a checkbox, keeping one checked row at checkPosition, which callers set and then refresh.
 */
package com.norridex.shop.module.buy.pay;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.shop.R;
import com.norridex.shop.model.PaymentModel;

import java.util.List;

public class PaymentAdapter extends BaseQuickAdapter{

    private int checkPosition;

    public PaymentAdapter(List data) {
        super(R.layout.item_list_payment, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        this.bindPayment(baseViewHolder,(PaymentModel)o);
    }
    protected void bindPayment(BaseViewHolder holder,PaymentModel paymentModel){
        TextView nameView=holder.getView(R.id.tv_name);
        nameView.setText(paymentModel.getPayName());
        // Id 1 gets icon_pay_wx, and every other id falls back to icon_pay_ali.
        Glide.with(mContext).load(paymentModel.getId().longValue()==1L?R.mipmap.icon_pay_wx:R.mipmap.icon_pay_ali).into((ImageView) holder.getView(R.id.iv_logo));
        // checkPosition defaults to 0, so the first row starts checked; each bind sets the
        // checkbox explicitly, so recycled rows do not keep an old state.
        if(holder.getAdapterPosition()!=checkPosition){
            holder.setChecked(R.id.rb_pay,false);
        }else{
            holder.setChecked(R.id.rb_pay,true);
        }
    }
    public void setCheckPosition(int checkPosition){
        this.checkPosition=checkPosition;
    }
    public int getCheckPosition(){
        return this.checkPosition;
    }
}
