/*
 * Shows a list of dates taken from one comma-separated string and lets the user tick any number of
 * them. Each row's ticked state lives in selectedItems, keyed by adapter position, which is also
 * the index into dates. A tap flips that flag and redraws the list, and the adapter reads the flag
 * to choose the row icon. Save refuses to close until at least one row is ticked, then hands the
 * whole flag map to OnSaveListener.
 */
package com.norridex.patient.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.patient.R;
import com.norridex.patient.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdmissionDateDialog extends Dialog {

    private Context context;

    private RecyclerView recyclerView;


    private Button saveButton;
    private Button cancelButton;


    private String dateString;

    private OnSaveListener listener;

    private List<String> dates;

    /**
     * Maps adapter position to its ticked flag. A position that was never tapped has no entry and
     * counts as unticked, and unticking stores false instead of removing the key.
     */
    private Map<Integer, Boolean> selectedItems = new HashMap<>();


    private BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select_admission_date) {
        @Override
        protected void convert(BaseViewHolder helper, String item) {
            convertItem(helper, item);
        }

        // Reads the same map that the tap handler writes, so a row's icon is correct only after
        // the list has been rebound.
        protected void convertItem(BaseViewHolder helper, String item) {

            helper.setText(R.id.tv_date, item);

            int position = helper.getPosition();

            // The null check covers positions that were never tapped, and it also keeps the
            // Boolean unboxing from throwing.
            if (selectedItems.get(position) != null && selectedItems.get(position)) {
                ImageLoadUtils.loadImageRes(mContext, (ImageView) helper.getView(R.id.img_choose), R.mipmap.img_item_choosed);
            } else {
                ImageLoadUtils.loadImageRes(mContext, (ImageView) helper.getView(R.id.img_choose), R.mipmap.img_item_unchoose);
            }
        }
    };


    private OnItemChildClickListener itemClickListener = new OnItemChildClickListener() {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            // Flips the flag: a missing or false entry becomes true, and true becomes false.
            if (selectedItems.get(position) != null && selectedItems.get(position)) {
                selectedItems.put(position, false);
            } else {
                selectedItems.put(position, true);
            }

            // A full refresh rebinds every row, so convertItem picks the new icon for the tapped
            // row.
            AdmissionDateDialog.this.adapter.notifyDataSetChanged();
        }
    };

    /**
     * dateString must not be null, because onCreate calls contains on it before building the list.
     */
    public AdmissionDateDialog(Context context, int theme, String dateString, OnSaveListener listener) {
        super(context, theme);
        this.context = context;
        this.dateString = dateString;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_admission_date);

        recyclerView = findViewById(R.id.recycler_view);


        // 初始化
        saveButton = findViewById(R.id.btn_save);
        cancelButton = findViewById(R.id.btn_cancel);

        // 保存事件
        saveButton.setOnClickListener(buttonClickListener);
        cancelButton.setOnClickListener(buttonClickListener);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // RecyclerView 设置分割线
        recyclerView.addItemDecoration(new ListDivider(context, 0));
        recyclerView.addOnItemTouchListener(itemClickListener);
        recyclerView.setAdapter(adapter);


        dates = new ArrayList<>();
        // Without a comma the whole string becomes the single row. With commas, "a,b,c" becomes
        // three rows through the fixed-size list that Arrays.asList returns.
        if (!dateString.contains(",")) {
            dates.add(dateString);
        } else {
            String[] array = dateString.split(",");
            dates = Arrays.asList(array);
        }

        adapter.addData(dates);

        //自定义对话框
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;

        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = dpToPx(300); // 宽度
        // The height grows by 38 dp per row on top of 150 dp. For example, 3 dates give 38*3+150 =
        // 264 dp, which is 528 px at density 2.
        lp.height = dpToPx(38 * dates.size() + 150); // 高度
        dialogWindow.setAttributes(lp);
    }


    /**
     * Adds 0.5 before truncating to round to the nearest pixel. For example, 300 dp at density 1.5
     * gives 450.5, which becomes 450.
     */
    private int dpToPx(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_save:

                    List<String> outAdmissionDates = new ArrayList<>();
                    String selectedDate = "";
                    // Only entries whose value is true add text, so selectedDate stays "" when
                    // nothing is ticked, and the toast below keeps the dialog open.
                    for (Map.Entry<Integer, Boolean> entry : selectedItems.entrySet()) {
                        if (entry.getValue()) {
                            selectedDate += dates.get(entry.getKey());
                        }
                    }

                    if (selectedDate.equals("")) {
                        ToastUtils.getInstance(context).showText("您还没有选择入院时间", Toast.LENGTH_SHORT);

                        return;
                    }

                    if (selectedDate.lastIndexOf(",") != -1) {
                        selectedDate = selectedDate.substring(0, selectedDate.lastIndexOf(","));
                    }
                    // The listener gets the raw map, including false entries, so callers must
                    // check each value. The dialog closes only after the callback returns.
                    listener.onSave(selectedItems);
                    dismiss();
                    break;
                case R.id.btn_cancel:
                    dismiss();
                    break;
            }
        }
    };




    /**
     * Receives position-to-flag pairs whose keys index the comma-split date list in its original
     * order.
     */
    public interface OnSaveListener {
        public void onSave(Map<Integer, Boolean> selectedItems);
    }
}
