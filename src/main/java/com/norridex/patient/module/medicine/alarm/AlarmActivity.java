/*
 * Full-screen medication alarm: it reads an Alarm from the launching intent and lists every stored
 * alarm that shares its time. It then has the presenter start sound, vibration, a wake lock and a
 * ten-minute auto-stop. The finish button stops ringing and confirms the time. The delay button
 * stops ringing and opens a time picker preset half an hour later, and the chosen time goes to the
 * presenter as the delayed time. The presenter calls dismiss() to finish the screen once either
 * submission ends.
 */
package com.norridex.patient.module.medicine.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.component.datepicker.TimePickerDialog;
import com.norridex.component.datepicker.data.Type;
import com.norridex.component.datepicker.listener.OnDateSetListener;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientActivity;
import com.norridex.patient.model.Alarm;

import java.util.Calendar;
import java.util.List;

public class AlarmActivity extends BasePatientActivity implements View.OnClickListener, AlarmContract.AlarmView {

    private TextView timeText;
    private AlarmContract.AlarmPresenter presenter;

    private Alarm alarm;
    /**
     * Each row shows the medicine name and the amount prefixed with X, so an amount of 2 renders
     * as X2.
     */
    private BaseQuickAdapter<Alarm, BaseViewHolder> alarmAdapter = new BaseQuickAdapter<Alarm, BaseViewHolder>(R.layout.item_medicine_desc) {
        @Override
        protected void convert(BaseViewHolder holder, Alarm alarm) {
            convertItem(holder, alarm);
        }

        protected void convertItem(BaseViewHolder helper, Alarm item) {
            helper.setText(R.id.tv_medicine, item.medicineName)
                    .setText(R.id.tv_amount, "X" + item.amount);
        }
    };

    @Override
    protected void initView() {
        // initData reads both presenter and alarm, so this method must run before it; alarm comes
        // from the "alarm" Parcelable extra.
        presenter = new AlarmPresenterImpl(this);
        alarm = getIntent().getParcelableExtra("alarm");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.layout_alarm_tip);
        findViewById(R.id.btn_finish).setOnClickListener(this);
        findViewById(R.id.btn_delay).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        timeText = findViewById(R.id.tv_time);
        timeText.setText(alarm.alarmTime);
        //初始化列表
        RecyclerView mList = findViewById(R.id.list);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.setAdapter(alarmAdapter);
        refreshAlarmList();
    }

    /**
     * Handles a new alarm arriving while this screen is already open: it swaps in the new Alarm
     * and reloads the list, which also restarts ringing and the auto-stop timer.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        alarm = intent.getParcelableExtra("alarm");
        timeText.setText(alarm.alarmTime);
        refreshAlarmList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                presenter.stopRinging();
                presenter.confirmAlarm(alarm.alarmTime);
                break;
            case R.id.btn_delay:
                presenter.stopRinging();
                // The stored time is parsed as HH:mm and 30 * 1000 * 60 = 1,800,000 ms is added,
                // so an 08:00 alarm opens the picker at 08:30.
                long time = StringUtil.parseDate(alarm.alarmTime, "HH:mm");
                //时间加上半个小时
                TimePickerDialog timePicker = new TimePickerDialog.Builder()
                        .setType(Type.HOURS_MINS)
                        .setCurrentMillis(time + 30 * 1000 * 60)
                        .setCallBack(new OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
                                // Only the hour and minute of the picked instant are kept and
                                // formatted back into a string, which goes to the presenter with
                                // the current alarm.
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(millseconds);
                                int hours = calendar.get(Calendar.HOUR_OF_DAY);
                                int minute = calendar.get(Calendar.MINUTE);
                                presenter.delayAlarm(alarm, StringUtil.formatTime(hours, minute));
                            }
                        }).build();
                timePicker.show(getSupportFragmentManager(), "date");
                break;
            case R.id.iv_cancel:
                onBackPressed();
                break;
        }
    }

    @Override
    public void dismiss() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Stops sound, vibration and the timer before leaving, so both the cancel icon and the
        // back key silence the alarm.
        presenter.stopRinging();
        super.onBackPressed();
    }

    /**
     * Runs on first display and on each new intent. It loads the alarms matching alarm.alarmTime
     * from the local store into the adapter, then starts ringing and schedules the automatic stop.
     */
    private void refreshAlarmList() {
        List<Alarm> alarmList = presenter.loadAlarms(alarm.alarmTime);
        alarmAdapter.setNewData(alarmList);
        //开始播放闹钟声音
        presenter.startRinging();
        //定时关闭闹钟
        presenter.scheduleAutoStop();
    }
}
