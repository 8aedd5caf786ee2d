package com.norridex.patient.module.medicine;

import android.content.Context;

import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.network.http.progress.OffLineSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.MainApplication;
import com.norridex.patient.dao.AlarmDao;
import com.norridex.patient.manager.MedicineManager;
import com.norridex.patient.model.Alarm;
import com.norridex.patient.model.UserInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Stack;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Builds the alarm list from the local DAO. Server calls only report take or delay, and local
 * state is updated in onFinish.
 */
public class AlarmPresenter implements AlarmContract.Presenter{
    private AlarmContract.View view;
    private Context context;
    private AlarmDao alarmDao;

    public AlarmPresenter(AlarmContract.View view) {
        this.view = view;
        this.context=(Context)view;
        UserInfo userInfo= MainApplication.getInstance().getUserInfo();
        // Requires a logged-in user; alarms are scoped to that user's ID.
        alarmDao =new AlarmDao(context, userInfo.userId);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadAlarms() {
        List<Alarm> alarms= alarmDao.queryPendingAlarms();
        // Groups by alarm time, keeping the first alarm of each time in query order; later ones
        // only set hasMore on it. For example, 08:00 A, 08:00 B, 12:00 C become A (hasMore) and C.
        LinkedHashMap<String, Alarm> map =new LinkedHashMap<>();
        Alarm temp;
        for (Alarm item : alarms) {
            temp = map.get(item.alarmTime);
            if (temp == null) {
                map.put(item.alarmTime, item);
            } else {
                temp.hasMore = true;
            }
        }
        // The DAO's list is reused in place to hold the grouped result.
        alarms.clear();
        alarms.addAll(map.values());
        Stack<Alarm> overTimeAlarms =new Stack<>();
        int len=alarms.size();
        Alarm item;
        String current= StringUtil.getCurrentTime();
        for (int i=0; i<len; i++) {
            item = alarms.get(i);
            // Status-0 alarms at or before now count as overdue. This is a string comparison, so
            // both values must share one zero-padded format; for example, "09:05" < "10:00".
            if (item.takeStatus == 0&&current.compareTo(item.alarmTime)>=0) {
                overTimeAlarms.add(item);
            }
        }
        if (overTimeAlarms.size() > 0) {
            // The latest overdue alarm is flagged as the next alarm and keeps status 0. Every
            // earlier overdue alarm is set to 2 in the DB and in memory; for example, with overdue
            // 08:00 and 12:00, 12:00 is flagged and 08:00 becomes 2.
            overTimeAlarms.pop().isNextAlarm=true;
            for (Alarm alarm : overTimeAlarms) {
                alarmDao.updateTakeStatus(2, alarm.alarmTime);
                alarm.takeStatus=2;
            }
        }
        view.showAlarms(alarms);
    }

    @Override
    public List<Alarm> getAlarms(String alarmTime) {
        return alarmDao.queryByAlarmTime(alarmTime);
    }

    @Override
    public void takeMedicine(final String alarmTime) {
        MedicineManager.submitDrugLogStatus(alarmTime, 1, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OffLineSubscriber(context) {
                    @Override
                    public void onNext0(Object value) {
                        handleTake((HttpResult)value);
                    }

                    public void handleTake(HttpResult httpResult) {
                        if (httpResult.status == 1) {

                        }
                    }

                    @Override
                    protected void onFinish() {
                        // Local status is updated here rather than in handleTake, so it does not
                        // depend on the returned status. The list is reloaded afterwards to
                        // regroup.
                        alarmDao.updateTakeStatus(1, alarmTime);
                        alarmDao.markMissed(alarmTime);
                        loadAlarms();
                    }

                });
    }

    @Override
    public void delayAlarm(final Alarm alarm, final String time) {
        MedicineManager.submitDrugLogStatus(alarm.alarmTime, 2, time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OffLineSubscriber(context) {
                    @Override
                    public void onNext0(Object value) {
                        handleDelay((HttpResult)value);
                    }

                    public void handleDelay(HttpResult httpResult) {
                        if (httpResult.status == 1) {

                        }
                    }

                    @Override
                    protected void onFinish() {
                        // The local alarm is moved to the new time before reloading, whatever
                        // status the server returned.
                        alarmDao.delayAlarm(alarm, time);
                        loadAlarms();
                    }
                });
    }
}
