/*
 * Binds each PrintItem to an item_list_print row, showing its one-based position and title and
 * painting the row background and checkbox from the item's check flag. getCheckedItems reads those
 * same flags back, so whatever toggles an item's flag decides what gets collected.
 */
package com.norridex.patient.module.printerCase.setting;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.patient.R;
import com.norridex.patient.model.dto.print.PrintItem;

import java.util.ArrayList;
import java.util.List;

public class PrintItemAdapter extends BaseQuickAdapter<PrintItem, BaseViewHolder> {

    public PrintItemAdapter(List data) {
        super(R.layout.item_list_print, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrintItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, PrintItem item) {
        // The adapter position is zero-based and the int addition happens before string
        // concatenation, so the first row reads "1." followed by its title.
        helper.setText(R.id.tv_title, helper.getAdapterPosition() + 1 + "." + item.getTitle());
        helper.setBackgroundRes(R.id.layout_root, item.isCheck() ? R.color.check_item_background :
                R.color.white);
        helper.setChecked(R.id.checkbox, item.isCheck());
    }

    /**
     * Returns a new list in adapter order, which is empty rather than null when nothing is
     * checked.
     */
    public List<PrintItem> getCheckedItems() {
        List<PrintItem> datas = new ArrayList<>();
        for (PrintItem item : getData()) {
            if (item.isCheck()) datas.add(item);
        }
        return datas;
    }
}
