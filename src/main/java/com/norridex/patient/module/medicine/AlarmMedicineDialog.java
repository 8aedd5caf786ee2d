package com.norridex.patient.module.medicine;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.patient.R;
import com.norridex.patient.model.Alarm;

import java.util.List;

/**
 * Lists every medicine due at one alarm time. The list comes from the "data" argument and the
 * title from "date".
 */
public class AlarmMedicineDialog extends DialogFragment {

    private List<Alarm> alarms;
    private String date;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        // Without arguments, both alarms and date stay null.
        if(bundle!=null){
            alarms=bundle.getParcelableArrayList("data");
            date=bundle.getString("date");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog= new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_medicine_desc);
        // Tapping outside the dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        Window window=dialog.getWindow();
        WindowManager.LayoutParams lp=window.getAttributes();
        lp.gravity= Gravity.CENTER;
        // Full width and centred. The attributes take effect only once written back with
        // setAttributes.
        lp.width= ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        setupViews(dialog);
        return dialog;
    }

    private void setupViews(Dialog dialog){
        TextView tv_time=dialog.findViewById(R.id.tv_time);
        tv_time.setText(date);
        recyclerView=dialog.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new BaseQuickAdapter(R.layout.item_medicine_desc, alarms) {
            @Override
            protected void convert(BaseViewHolder holder, Object o) {
                bindMedicine(holder, (Alarm)o);
            }
            // The amount is shown with an "X" prefix; for example, 2 shows as "X2".
            protected void bindMedicine(BaseViewHolder helper, Alarm item) {
                helper.setText(R.id.tv_medicine, item.medicineName)
                .setText(R.id.tv_amount, "X"+item.amount);
            }
        });
    }

}
