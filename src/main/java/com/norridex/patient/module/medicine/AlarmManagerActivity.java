package com.norridex.patient.module.medicine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.norridex.component.datepicker.TimePickerDialog;
import com.norridex.component.datepicker.data.Type;
import com.norridex.component.datepicker.listener.OnDateSetListener;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.model.Alarm;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.view.ChatViewHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 服药记录
 */
public class AlarmManagerActivity extends BasePatientBackActivity implements View.OnClickListener, AlarmContract.View{
    private AlarmContract.Presenter presenter;
    private AlarmAdapter adapter;
    private RecyclerView recyclerView2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's whole lifetime so "time_change" events reload the list;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        // AlarmPresenter casts its view to Context, so it must be given this activity.
        presenter=new AlarmPresenter(this);
        adapter=new AlarmAdapter(null);
        adapter.setEmptyView(ChatViewHelper.createEmptyView(context,"无服药记录"));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_detail);
        setTitleRes(R.string.medicine_manager);

        getLeftImage().setOnClickListener(this);
        recyclerView2 =findViewById(R.id.list);
        // Added as a touch listener; it handles both child-button clicks and whole-row clicks.
        recyclerView2.addOnItemTouchListener(itemClickListener);
        recyclerView2.setLayoutManager(new LinearLayoutManager(context));
        recyclerView2.addItemDecoration(new ListDivider(context, 0));
        recyclerView2.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume because overdue state is recomputed against the current time.
        presenter.loadAlarms();
    }

    private OnItemChildClickListener itemClickListener=new OnItemChildClickListener() {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Reads from the activity's adapter field, which the inner parameter name shadows.
            final Alarm alarm=(Alarm)AlarmManagerActivity.this.adapter.getItem(position);
            switch (view.getId()){
                case R.id.tv_confirm:
                    final MessageDialog dialog=new MessageDialog(context);
                    dialog.setTitleText("提示")
                            .setContentText("是否确定服药？")
                            .setCancelButton(R.string.cancel,null)
                            .setOkButton(R.string.confirm, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Taking is recorded by alarm time, so every medicine grouped
                                    // at that time is covered.
                                    presenter.takeMedicine(alarm.alarmTime);
                                 }
                            });
                    dialog.show();
                    break;
                case R.id.tv_delay:
                    // The picker opens 30 minutes after the alarm; for example, "08:00" opens at
                    // 08:30 (30*60*1000 = 1,800,000 ms).
                    long time= StringUtil.parseDate(alarm.alarmTime,"HH:mm");
                    TimePickerDialog mDialogYearMonthDay = new TimePickerDialog.Builder()
                            .setType(Type.HOURS_MINS)
                            .setCurrentMillis(time+30*60*1000)
                            .setCallBack(new OnDateSetListener() {
                                @Override
                                public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
                                    // Only the hour and minute of the pick are kept; the date part
                                    // is dropped.
                                    Calendar c=Calendar.getInstance();
                                    c.setTimeInMillis(millseconds);
                                    int h=c.get(Calendar.HOUR_OF_DAY);
                                    int m=c.get(Calendar.MINUTE);
                                    presenter.delayAlarm(alarm, StringUtil.formatTime(h,m));
                                }
                            }).build();
                    mDialogYearMonthDay.show(getSupportFragmentManager(), "date");
                    break;
                default:
                    break;
            }
        }
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Alarm alarm=(Alarm)AlarmManagerActivity.this.adapter.getItem(position);
            // Only grouped times (more than one medicine at this time) open the detail dialog.
            if(alarm.hasMore){
                List<Alarm> data=presenter.getAlarms(alarm.alarmTime);
                // An existing dialog found by tag is reused with the arguments it was created
                // with; new data is set only on a fresh dialog.
                AlarmMedicineDialog alarmMedicineDialog=(AlarmMedicineDialog)getFragmentManager().findFragmentByTag("AlarmMedicineDialog");
                if(alarmMedicineDialog==null){
                    alarmMedicineDialog=new AlarmMedicineDialog();
                    Bundle bundle=new Bundle();
                    // The cast requires getAlarms to return an ArrayList.
                    bundle.putParcelableArrayList("data", (ArrayList<Alarm>) data);
                    bundle.putString("date", alarm.alarmTime);
                    alarmMedicineDialog.setArguments(bundle);
                }
                alarmMedicineDialog.show(getFragmentManager(),"AlarmMedicineDialog");
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_activity_left:
                finish();
                break;
        }
    }

    @Override
    public void showAlarms(List<Alarm> data) {
        adapter.setNewData(data);
    }

    public void onEventMainThread(EventMessage event) {
        // Only "time_change" triggers a reload; other messages are ignored.
        if ("time_change".equals(event.getMessage())) {
            presenter.loadAlarms();
        }
    }
}
