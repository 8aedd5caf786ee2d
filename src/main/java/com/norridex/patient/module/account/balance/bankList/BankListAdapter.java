/*
 * Binds each BankDTO to an item_bank_select row: the name as text, the logo loaded with gray_bg as
 * the default, and the backgroup image loaded as the row's background.
 */
package com.norridex.patient.module.account.balance.bankList;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.patient.R;
import com.norridex.patient.model.dto.inquiry.BankDTO;
import com.norridex.patient.utils.ImageLoadUtils;

import java.util.List;

public class BankListAdapter extends BaseQuickAdapter<BankDTO, BaseViewHolder> {
    /**
     * Accepts null data, as SelectBankActivity passes; rows appear once setNewData supplies a
     * list.
     */
    public BankListAdapter(List<BankDTO> data) {
        super(R.layout.item_bank_select, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BankDTO item) {
        convertBankItem(holder, item);
    }

    protected void convertBankItem(BaseViewHolder helper, BankDTO item) {
        helper.setText(R.id.tv_name, item.name);

        ImageView iv_logo = (ImageView) helper.getView(R.id.iv_logo);
        ImageLoadUtils.loadHeadImageWithDefault(mContext, iv_logo, item.logo, R.color.gray_bg);

        RelativeLayout layout_item = (RelativeLayout) helper.getView(R.id.layout_item);
        ImageLoadUtils.loadBackground(mContext, layout_item, item.backgroup);
    }
}
