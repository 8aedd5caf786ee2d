/*
 * Dialog for creating or editing a medicine plan: name, dose interval in hours, doses per day,
 * amount per dose, and the list of alarm times. Editing the interval or count fields, or picking a
 * new first time, asks the presenter to regenerate the times, which come back through
 * showAlarmTimes to rebuild the time views. Saving copies the fields and the shown times into the
 * Medicine and passes it to the presenter, which answers with onMedicineSaved; deleting answers
 * with close. An existing plan and its list position arrive through the fragment arguments.
 */
package com.norridex.patient.module.medicine.edit;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.component.datepicker.TimePickerDialog;
import com.norridex.component.datepicker.data.Type;
import com.norridex.component.datepicker.listener.OnDateSetListener;
import com.norridex.lib.commom.util.DataCache;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.patient.R;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.Medicine;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;

public class MedicineEditDialog extends DialogFragment implements View.OnClickListener, MedicineEditContract.MedicineView {

    private EditText nameEdit;        //药物名称
    private EditText intervalEdit;    //间隔
    private EditText timesEdit;       //次数
    private EditText amountEdit;      //每次用量
    private MedicineEditContract.MedicinePresenter presenter;
    private ViewGroup timesLayout;    //服药时间
    /**
     * Minute of the day used as the first alarm time when times are generated; 8 * 60 = 480 is
     * 08:00, and it changes when the user picks a new first time.
     */
    private int startMinute = 8 * 60; //开始时间，默认8点钟
    private Button deleteButton;
    private OnMedicineSavedListener callback;
    /**
     * List position of the plan being edited, or -1 for a new plan; -1 hides the delete button and
     * is passed back to the save listener as it is.
     */
    private int position = -1;
    private Medicine medicine;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews in onCreateDialog relies on the presenter, position and medicine all being set
        // here first.
        presenter = new MedicineEditPresenterImpl(getActivity(), this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("position", -1);
            medicine = bundle.getParcelable("medicine");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_edit_medicine);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Full-width, centered window with no title; touches outside do not dismiss it.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        bindViews(dialog);
        return dialog;
    }

    private void bindViews(Dialog dialog) {
        dialog.findViewById(R.id.btn_save).setOnClickListener(this);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        deleteButton = ((Button) dialog.findViewById(R.id.btn_delete));
        if (position == -1) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
        deleteButton.setOnClickListener(this);
        nameEdit = ((EditText) dialog.findViewById(R.id.et_name));
        intervalEdit = ((EditText) dialog.findViewById(R.id.et_interval));
        timesEdit = ((EditText) dialog.findViewById(R.id.et_times));
        amountEdit = ((EditText) dialog.findViewById(R.id.et_amount));
        timesLayout = dialog.findViewById(R.id.times_layout);
        // For an existing plan the fields are filled and its stored alarm times are shown. An
        // interval of 0 leaves the interval field empty, matching how save turns an empty field
        // into 0.
        if (medicine != null) {
            nameEdit.setText(medicine.medicineName);
            if (medicine.interval > 0) {
                intervalEdit.setText(String.valueOf(medicine.interval));
            }
            timesEdit.setText(String.valueOf(medicine.times));
            amountEdit.setText(String.valueOf(medicine.amount));
            //加载闹钟时间
            List<String> alarmTimes = presenter.loadAlarmTimes(medicine.id);
            showAlarmTimes(alarmTimes, medicine.times, medicine.interval);
        }
        // The watchers are attached after the fields are filled, so prefilling does not regenerate
        // the stored times.
        intervalEdit.addTextChangedListener(intervalWatcher);
        timesEdit.addTextChangedListener(timesWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                String name = nameEdit.getText().toString();
                // Name, count and amount are required, and the first empty one gets a toast and
                // focus. The interval may be empty, in which case it is saved as 0.
                if (StringUtil.isEmpty(name)) {
                    ToastUtils.getInstance(getContext()).showText("请输入药物名称", Toast.LENGTH_SHORT);
                    nameEdit.requestFocus();
                    return;
                }
                String interval = intervalEdit.getText().toString();
                String times = timesEdit.getText().toString();
                if (StringUtil.isEmpty(times)) {
                    ToastUtils.getInstance(getContext()).showText("请输入服用次数", Toast.LENGTH_SHORT);
                    timesEdit.requestFocus();
                    return;
                }
                String amount = amountEdit.getText().toString();
                if (StringUtil.isEmpty(amount)) {
                    ToastUtils.getInstance(getContext()).showText("请输入每次数量", Toast.LENGTH_SHORT);
                    amountEdit.requestFocus();
                    return;
                }
                if (medicine == null) {
                    //新增的药物
                    medicine = new Medicine();
                }
                medicine.medicineName = name;
                medicine.times = Integer.valueOf(times);
                medicine.amount = amount;
                if (StringUtil.isNotEmpty(interval)) {
                    medicine.interval = Integer.valueOf(interval);
                } else {
                    medicine.interval = 0;
                }
                //保存闹钟时间
                StringBuilder alarmTimeList = new StringBuilder();
                // Joins the shown times with commas, skipping any time whose text already occurs
                // in the built string; for 08:00, 12:00, 08:00 the result is "08:00,12:00".
                int size = timesLayout.getChildCount();
                for (int i = 0; i < size; i++) {
                    TextView tv = (TextView) timesLayout.getChildAt(i);
                    String time = tv.getText().toString();
                    if (alarmTimeList.indexOf(time) == -1) {
                        if (i > 0) {
                            alarmTimeList.append(",");
                        }
                        alarmTimeList.append(time);
                    }
                }
                medicine.alarmTimes = alarmTimeList.toString();
                presenter.saveMedicine(medicine);
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_delete:
                // The confirm button deletes by the plan's id and list position, and the presenter
                // then calls close.
                MessageDialog
                        dialog = DialogHelper.newLoadingDialog(getContext());
                dialog.setTitleText("提醒").setContentText("是否删除该服药提醒？")
                        .setCancelButton(R.string.cancel, null)
                        .setOkButton(R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                presenter.deleteMedicine(medicine.id, position);
                            }
                        });
                dialog.show();
                break;
        }
    }

    /**
     * 设置闹钟时间
     */
    @Override
    public void showAlarmTimes(List<String> alarmTimeList, int times, int interval) {
        // Rebuilds the time views from scratch on every call.
        timesLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < alarmTimeList.size(); i++) {
            String time = alarmTimeList.get(i);
            // Inflating with attachToRoot true returns timesLayout itself, and the layout was
            // emptied above, so getChildAt(i) picks the view just added.
            ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.view_pink_text, timesLayout, true);
            TextView tv = (TextView) viewGroup.getChildAt(i);
            tv.setText(time);
            //间隔时间区间，第一个时间可以编辑，剩余的为自动计算
            if (interval > 0) {
                // With an interval, only the first time is clickable and the rest are disabled,
                // because they follow from it; without one, each time can be picked on its own.
                // The tag holds the index that timeClickListener uses.
                if (i == 0) {
                    tv.setOnClickListener(timeClickListener);
                } else {
                    tv.setEnabled(false);
                }
                tv.setTag(i);
            } else {
                tv.setOnClickListener(timeClickListener);
                tv.setTag(i);
            }

        }
    }

    @Override
    public void onMedicineSaved(Medicine medicine) {
        // Closes the dialog and reports the saved plan with its position. Then, unless "alarm_tip"
        // is stored in DataCache, it shows a tip whose cancel button stores that key, so the tip
        // stops appearing.
        dismiss();
        if (callback != null) {
            callback.onSave(medicine, position);
        }
        final DataCache aCache = DataCache.getInstance(getActivity());
        String alarmTip = aCache.get("alarm_tip");
        if (StringUtil.isEmpty(alarmTip)) {
            //显示提醒对话框
            MessageDialog
                    tipDialog = new MessageDialog(getActivity());
            tipDialog.setTitleText("重要提醒")
                    .setContentText(R.string.alarm_tips)
                    .setContentGravity(Gravity.LEFT)
                    .setOkButton(R.string.confirm, null)
                    .setCancelButton("不再提醒", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            aCache.put("alarm_tip", "set");
                        }
                    });
            tipDialog.show();
        }
    }

    /**
     * 药物保存后回调
     */
    public interface OnMedicineSavedListener {
        void onSave(Medicine medicine, int position);
    }

    public void setSaveListener(OnMedicineSavedListener listener) {
        this.callback = listener;
    }

    /**
     * 关闭页面
     */
    @Override
    public void close() {
        // Posts a refresh_medicine_list EventMessage on the default EventBus so list screens can
        // reload, then dismisses; this is the path taken after a delete.
        EventBus.getDefault().post(new EventMessage("refresh_medicine_list"));
        dismiss();
    }

    /**
     * Both watchers regenerate the times only when the count field holds a positive number and
     * otherwise clear them; the presenter reads both fields itself.
     */
    private TextWatcher intervalWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //间隔时间变化
            int times = StringUtil.toInt(timesEdit.getText().toString());
            // The count is read from the count field, since s here is the interval text.
            if (times > 0) {
                presenter.generateAlarmTimes(intervalEdit, timesEdit, startMinute);
            } else {
                timesLayout.removeAllViews();
            }
        }
    };

    private TextWatcher timesWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //次数发生变化
            int times = StringUtil.toInt(s.toString());
            // Here s is the count text itself.
            if (times > 0) {
                presenter.generateAlarmTimes(intervalEdit, timesEdit, startMinute);
            } else {
                timesLayout.removeAllViews();
            }
        }
    };

    /**
     * Opens a time picker preset to the clicked time; any index other than 0 only changes that
     * view's text, which save later reads.
     */
    private View.OnClickListener timeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final TextView textView = (TextView) v;
            final int index = ((Integer) v.getTag()).intValue();
            long time = StringUtil.parseDate(textView.getText().toString(), "HH:mm");
            TimePickerDialog timePicker = new TimePickerDialog.Builder()
                    .setType(Type.HOURS_MINS)
                    .setCurrentMillis(time)
                    .setCallBack(new OnDateSetListener() {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(millseconds);
                            int hours = calendar.get(Calendar.HOUR_OF_DAY);
                            int minute = calendar.get(Calendar.MINUTE);
                            //修改第一个时间时重新生成闹钟
                            if (index == 0) {
                                // Changing the first time moves the start and regenerates every
                                // time; picking 09:30 gives 9 * 60 + 30 = 570.
                                startMinute = hours * 60 + minute;
                                presenter.generateAlarmTimes(intervalEdit, timesEdit, startMinute);
                            } else {
                                textView.setText(StringUtil.formatDate(millseconds, "HH:mm"));
                            }
                        }
                    })
                    .build();
            timePicker.show(getFragmentManager(), "date");
        }
    };

}
