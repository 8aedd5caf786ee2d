/*
 * Lists the fee items of a cost result, one row per item in item_list_calculate. BaseQuickAdapter
 * calls convert for each row, and bindItem sets the row's title.
 */
package com.norridex.patient.module.printerCase.calculate;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.patient.R;
import com.norridex.patient.model.dto.print.PrintCalculateItem;

import java.util.List;

public class PrintCalculateAdapter extends BaseQuickAdapter<PrintCalculateItem, BaseViewHolder> {

    public PrintCalculateAdapter(Context context, List<PrintCalculateItem> calculateItems) {
        super(R.layout.item_list_calculate, calculateItems);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PrintCalculateItem printCalculateItem) {
        bindItem(baseViewHolder, printCalculateItem);
    }

    /**
     * Only the title is bound; an item's balance does not appear in its row.
     */
    protected void bindItem(BaseViewHolder helper, PrintCalculateItem item) {
        helper.setText(R.id.tv_title, item.getTitle());
    }
}
