/*
 * Binds each logistics log entry of a print order to a list row that shows its description and
 * time, with a different icon on the first row.
 */
package com.norridex.patient.module.printerCase.express;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.patient.R;
import com.norridex.patient.model.dto.print.PrintExpressInfo;

import java.util.List;

public class ExpressAdapter extends BaseQuickAdapter<PrintExpressInfo.PrintExpressItem, BaseViewHolder> {
    public ExpressAdapter(List<PrintExpressInfo.PrintExpressItem> data) {
        super(R.layout.item_print_express,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrintExpressInfo.PrintExpressItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, PrintExpressInfo.PrintExpressItem item) {
        helper.setText(R.id.tv_item, item.getLogDesc());
        helper.setText(R.id.tv_time, item.getLogTime());
        // Both branches set the icon because row holders are recycled; position 0 gets
        // iv_express_1 and every other row gets iv_express_other.
        if (helper.getAdapterPosition() == 0) {
            helper.setImageResource(R.id.iv_flag, R.mipmap.iv_express_1);
        }else {
            helper.setImageResource(R.id.iv_flag, R.mipmap.iv_express_other);
        }
    }
}
