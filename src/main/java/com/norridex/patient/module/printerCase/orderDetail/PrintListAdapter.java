/*
 * Binds each PrintCalculateItem of an order to an item_print_list_detail row, showing its title
 * and its balance formatted by formatFenAsYuan behind a ¥ sign, or hiding both fields for three
 * negative ids.
 */
package com.norridex.patient.module.printerCase.orderDetail;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.util.FormatUtils;
import com.norridex.patient.R;
import com.norridex.patient.model.dto.print.PrintCalculateItem;

import java.util.List;

public class PrintListAdapter extends BaseQuickAdapter<PrintCalculateItem, BaseViewHolder> {


    public PrintListAdapter(List<PrintCalculateItem> data) {
        super(R.layout.item_print_list_detail,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrintCalculateItem item) {
        bindItem(helper,item);
    }


    protected void bindItem(BaseViewHolder helper,PrintCalculateItem bo) {
        // items with ids -1, -2 and -3 are hidden
        if(bo.getId() == -1 || bo.getId() == -2 || bo.getId() == -3){
            // Visibility is set in both branches because RecyclerView reuses rows, and a reused
            // hidden row would otherwise stay hidden.
            helper.setVisible(R.id.tv_name,false).setVisible(R.id.tv_price,false);
        }else{
            helper.setText(R.id.tv_name,bo.getTitle()).setVisible(R.id.tv_name,true)
                    .setText(R.id.tv_price,"¥" + FormatUtils.formatFenAsYuan(bo.getBalance())).setVisible(R.id.tv_price,true);
        }
    }
}
