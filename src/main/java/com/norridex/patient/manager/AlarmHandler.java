/*
 * Drives medicine reminders: a broadcast that fires about once a minute checks the local alarms
 * against the current HH:mm and opens the alarm screen for a match. Two methods sync medicine
 * settings between the local store and the server on an io thread. scheduleMinuteTimer starts the
 * chain with the "com.norridex.patient.timer" action and request code 3; on API 19 and up
 * TimeChangeReceiver arms the next broadcast each time it runs, then checks alarms and posts
 * time_change. Every method reads the logged-in user from the application, and showDueAlarm does
 * nothing when there is none.
 */
package com.norridex.patient.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.DataCache;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.MainApplication;
import com.norridex.patient.dao.AlarmDao;
import com.norridex.patient.dao.MedicineDao;
import com.norridex.patient.model.Alarm;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.Medicine;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.model.dto.MedicineSetupDTO;
import com.norridex.patient.module.medicine.alarm.AlarmActivity;
import com.norridex.patient.utils.LogUtils;

import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AlarmHandler {

    public static void showDueAlarm(Context context) {
        // The cached alarm_date lets alarm states be reset once per calendar day: the first call
        // on a new day runs refreshAlarmStatus and stores the new date, while a first-ever call
        // only stores the date without a reset.
        String todayDate = StringUtil.formatDate(System.currentTimeMillis(), "yyyyMMdd");
        String cachedTodayDate = DataCache.getInstance(context).get("alarm_date");

        UserInfo userInfo = MainApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            AlarmDao alarmDao = new AlarmDao(context,userInfo.userId);

            if (StringUtil.isNotEmpty(cachedTodayDate)) {
                // 日期发送变化,将所有的闹钟重置为未响应,准备开启新一天的闹钟任务
                if (!todayDate.equals(cachedTodayDate)) {
                    alarmDao.refreshAlarmStatus();
                    DataCache.getInstance(context).put("alarm_date", todayDate);
                }
            } else {
                DataCache.getInstance(context).put("alarm_date", todayDate);
            }

            String nowTime = StringUtil.formatDate(System.currentTimeMillis(), "HH:mm");
            // Only an alarm whose time string equals the current minute is shown, so this must run
            // at least once in every minute to catch each alarm. FLAG_ACTIVITY_NEW_TASK is needed
            // because the context may not be an activity, for example a broadcast receiver's.
            Alarm alarm = alarmDao.findAlarm(nowTime);
            if (alarm != null) {
                Intent intent = new Intent(context, AlarmActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("alarm", alarm);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 异步将服药设置同步到本地
     */
    public static void syncMedicineSetups(Context context) {
        UserInfo userInfo = MainApplication.getInstance().getUserInfo();
        AlarmDao alarmDao = new AlarmDao(context,userInfo.userId);
        MedicineDao medicineDao = new MedicineDao(context,userInfo.userId);
        /**
         * 从服务器同步药品设置
         */
        MedicineManager.getDrugSetupList()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((HttpResult<List<MedicineSetupDTO>>) o);
                    }

                    public void handleResult(HttpResult<List<MedicineSetupDTO>> httpResult) {
                        // Status 1 is success. The unsynced local rows are read before both tables
                        // are wiped, so they survive the wipe. Each server row is rebuilt as a
                        // Medicine with syncStatus 1, marking it as matching the server.
                        if (httpResult.status == 1){
                            // Settings not uploaded yet are kept and saved again after the server's.
                            List<Medicine> unsynced = medicineDao.queryNotSynced();
                            alarmDao.deleteAll();
                            medicineDao.deleteAll();
                            List<MedicineSetupDTO> medicineSetups = httpResult.getRetValue();
                            for (MedicineSetupDTO setup : medicineSetups) {
                                Medicine medicine = new Medicine();
                                medicine.id = setup.clientDrugSetupId;
                                medicine.syncStatus = 1;
                                medicine.amount = setup.unitForTimes;
                                medicine.medicineName = setup.drugName;
                                medicine.interval = setup.intervalForHours;
                                medicine.times = setup.numForDay;
                                medicine.alarmTimes = setup.setupDetail;
                                medicineDao.saveMedicine(medicine);
                                // A refresh event is posted after every saved medicine, so
                                // subscribers may get several in a row for one sync.
                                EventBus.getDefault().post(new EventMessage("refresh_medicine_list"));
                            }
                            // Local unsynced settings are saved after the server rows, so they are
                            // written last.
                            for (Medicine medicine : unsynced) {
                                medicineDao.saveMedicine(medicine);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Failures are only logged; the local tables are untouched because the
                        // wipe happens only on a successful result.
                        LogUtils.logVerbose(AlarmHandler.class.getName(), String.valueOf(e));
                    }
                });

    }

    /**
     * 异步检查本地药品设置并将未同步的上传
     */
    public static void uploadUnsyncedMedicines(Context context) {
        UserInfo userInfo = MainApplication.getInstance().getUserInfo();
        MedicineDao medicineDao = new MedicineDao(context,userInfo.userId);

        final List<Medicine> addOrUpdateList = medicineDao.queryNotSynced();
        // Nothing is sent when no row is unsynced.
        if (addOrUpdateList.size() == 0) {
            return;
        }
        /**
         * 上传本地新创建的药品设置
         */
        MedicineManager.submitDrugSetupList(addOrUpdateList)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult) o);
                    }

                    public void handleResult(HttpResult httpResult) {
                        if (httpResult.status == 1){
                            // Rows are marked synced only on status 1; otherwise they stay
                            // unsynced and are sent again on the next call.
                            medicineDao.updateSyncStatusBatch(addOrUpdateList, 1);
                        }
                    }
                });
    }

    public static void scheduleMinuteTimer(Context context) {
        Intent intent = new Intent("com.norridex.patient.timer");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                3, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //过分钟的秒之后刷新时钟
        Calendar cal = Calendar.getInstance();
        int seconds = cal.get(Calendar.SECOND);
        // The first broadcast lands one second past the next whole minute: at 10:15:42, seconds is
        // 42, diff is 19, so it fires near 10:16:01 and the HH:mm read at that point is already
        // the new minute.
        int diff = 60-seconds+1;
        cal.add(Calendar.SECOND,diff);

        // A setWindow alarm with a 100 ms window fires once, so on API 19 and up the receiver must
        // re-arm it; older levels use a repeating alarm every 60 seconds.
        if (Build.VERSION.SDK_INT>=19){
            manager.setWindow(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 100, pendingIntent);
        }else{
            manager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 60*1000, pendingIntent);
        }

    }

    public static class TimeChangeReceiver extends BroadcastReceiver{

        private final static String TAG = TimeChangeReceiver.class.getName();

        @Override
        public void onReceive(Context context, Intent intent) {
            String nowTime = StringUtil.formatDate(System.currentTimeMillis(), "HH:mm");
            LogUtils.logVerbose(TAG, nowTime);
            Intent it = new Intent("com.norridex.patient.timer");
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Uses the same action and request code 3 as scheduleMinuteTimer, so
            // FLAG_UPDATE_CURRENT reuses that pending intent. The next firing is 60 seconds after
            // delivery, so any delivery delay carries forward into later firings.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    3, it, PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT>=19){
                // Below API 19 nothing is set here, because the repeating alarm from
                // scheduleMinuteTimer keeps firing.
                manager.setWindow(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+60*1000, 100, pendingIntent);
            }

            AlarmHandler.showDueAlarm(context);
            EventBus.getDefault().post(new EventMessage("time_change"));
        }
    }
}
