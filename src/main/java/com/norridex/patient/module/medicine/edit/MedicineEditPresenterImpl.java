/*
 * Presenter for the medicine edit dialog: it keeps plans in a per-user medicine store and reads
 * alarm times from a per-user alarm store. Saves and deletes go through MedicineManager on an IO
 * thread, with results handled on the main thread. A save is written to the local store in
 * onFinish, with a sync status that records whether the server accepted it. generateAlarmTimes
 * reads the count and interval fields directly and reports through showAlarmTimes instead of
 * returning a list.
 */
package com.norridex.patient.module.medicine.edit;

import android.content.Context;
import android.widget.EditText;

import com.norridex.lib.commom.network.http.progress.OffLineSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.MainApplication;
import com.norridex.patient.dao.AlarmDao;
import com.norridex.patient.dao.MedicineDao;
import com.norridex.patient.manager.MedicineManager;
import com.norridex.patient.model.Medicine;
import com.norridex.patient.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MedicineEditPresenterImpl implements MedicineEditContract.MedicinePresenter {

    private Context context;
    private MedicineEditContract.MedicineView view;
    private MedicineDao medicineStore;
    private AlarmDao alarmStore;

    public MedicineEditPresenterImpl(Context context, MedicineEditContract.MedicineView view) {
        this.context = context;
        this.view = view;
        UserInfo userInfo = MainApplication.getInstance().getUserInfo();
        medicineStore = new MedicineDao(context, userInfo.userId);
        alarmStore = new AlarmDao(context, userInfo.userId);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void saveMedicine(final Medicine medicine) {
        // A new plan gets a generated id before it is sent, so the submitted plan and the locally
        // saved one carry the same id.
        if (medicine.id == null) {
            medicine.id = StringUtil.generateId();
        }
        MedicineManager.submitDrugSetup(medicine)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OffLineSubscriber(context){

                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult) o);
                    }

                    public void handleResult(HttpResult result) {
                        if (result.status == 1) {
                            // syncStatus becomes 1 when the server answers status 1 and 0 on an
                            // error; otherwise it keeps its earlier value.
                            medicine.syncStatus=1;
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e) {
                        medicine.syncStatus=0;
                    }

                    @Override
                    protected void onFinish() {
                        medicineStore.saveMedicine(medicine);
                        view.onMedicineSaved(medicine);
                    }
                });
    }

    @Override
    public List<String> loadAlarmTimes(Integer medicineId) {
        return alarmStore.queryAlarmTimes(medicineId);
    }

    @Override
    public void generateAlarmTimes(EditText et_interval, EditText et_times, int mStartMinute) {
        int times = StringUtil.toInt(et_times.getText().toString());
        int interval = StringUtil.toInt(et_interval.getText().toString());
        List<String> alarmTimeList = new ArrayList<>();
        // With an interval in hours, the times step by interval * 60 minutes from the start and
        // stop at the first value past the day. Start 480, interval 6 and count 5 give 480, 840
        // and 1200; then 1560 is at least 1440 and ends the list, leaving three times.
        if (interval > 0) {
            //根据间隔时间算出闹钟时间
            int value;
            for (int i = 0; i < times; i++) {
                value = mStartMinute + interval * 60 * i;
                //连续时间在当天之内
                if (value < 24 * 60) {
                    alarmTimeList.add(StringUtil.formatMinutes(value));
                } else {
                    break;
                }
            }
        } else {
            // Without an interval, the count is spread evenly from the start to 5 * 60 * 4 = 1200
            // (20:00), with fractions truncated. Start 480 with count 3 steps by 360: 480, 840,
            // 1200. Count 4 steps by 240: 480, 720, 960, 1200. A count of 1 uses only the start.
            int end = 5 * 60 * 4; //默认20点
            if (times == 1) {
                alarmTimeList.add(StringUtil.formatMinutes(mStartMinute));
            } else {
                //算出服用时间之间的间隔
                double intervalHour = (double) (end - mStartMinute) / (times - 1);
                for (int i = 0; i < times; i++) {
                    int value = (int) (mStartMinute + i * intervalHour);
                    alarmTimeList.add(StringUtil.formatMinutes(value));
                }
            }
        }
        // The view gets the list together with the count and interval that produced it; a
        // non-positive interval makes each shown time editable on its own.
        view.showAlarmTimes(alarmTimeList, times, interval);
    }

    @Override
    public void deleteMedicine(final int medicineId, final int position) {
        // On server status 1 the plan is removed from the local store. On an error it is kept with
        // sync status 2, its alarms are deleted locally, and the dialog closes.
        MedicineManager.deleteDrugSetup(medicineId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OffLineSubscriber(context){

                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult) o);
                    }

                    public void handleResult(HttpResult result) {
                        if (result.status == 1) {
                            medicineStore.deleteMedicine(medicineId);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e) {
                        medicineStore.updateSyncStatus(medicineId,2);
                        alarmStore.deleteByMedicineId(medicineId);
                        view.close();
                    }

                    @Override
                    protected void onFinish() {
                        view.close();
                    }
                });

    }


}
