/*
 * Presenter behind the alarm screen: it reads and updates alarms in a per-user local store and
 * submits confirm and delay results through MedicineManager. It also owns the media player,
 * vibrator and wake lock used for ringing. The view passed in must also be a Context, because it
 * is cast to one for system services and the store. stopRinging dereferences the player, the wake
 * lock and the timer subscription, so startRinging and scheduleAutoStop are expected to run first,
 * as refreshAlarmList in the activity arranges.
 */
package com.norridex.patient.module.medicine.alarm;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.os.Vibrator;

import com.norridex.lib.commom.network.http.progress.OffLineSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.dao.AlarmDao;
import com.norridex.patient.manager.MedicineManager;
import com.norridex.patient.model.Alarm;
import com.norridex.patient.model.UserInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AlarmPresenterImpl implements AlarmContract.AlarmPresenter {

    private Context context;
    private AlarmContract.AlarmView view;
    private AlarmDao alarmStore;
    private Vibrator vibrator;
    private MediaPlayer player;
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;
    /**
     * Guards the release in stopRinging, so repeated calls, such as the finish button followed by
     * the auto-stop timer, release the player and wake lock only once.
     */
    private boolean stopped;
    private Subscription timerSubscription;

    public AlarmPresenterImpl(AlarmContract.AlarmView view) {
        this.view = view;
        this.context = (Context) view;
        UserInfo userInfo = MainApplication.getInstance().getUserInfo();
        alarmStore=new AlarmDao(context,userInfo.userId);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    @Override
    public void refresh() {

    }

    @Override
    public List<Alarm> loadAlarms(String time) {
        return alarmStore.queryByAlarmTime(time);
    }

    @Override
    public void confirmAlarm(final String time) {
        // A confirmation sends status code 1 with no extra time. When the request finishes, the
        // store records take status 1 for this time, calls markMissed on it, and the screen
        // closes.
        MedicineManager.submitDrugLogStatus(time, 1, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OffLineSubscriber(context){

                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult) o);
                    }

                    public void handleResult(HttpResult result) {
                        if (result.status == 1) {

                        }
                    }

                    @Override
                    protected void onFinish() {
                        alarmStore.updateTakeStatus(1,time);
                        alarmStore.markMissed(time);
                        view.dismiss();
                    }
                });
    }

    @Override
    public void startRinging() {
        player = MediaPlayer.create(context, R.raw.in_call_alarm);
        player.setLooping(true);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and
        // SCREEN_DIM_WAKE_LOCK keeps it on, dimmed, while the alarm sounds; stopRinging releases
        // it.
        wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "Tag");
        wakeLock.acquire();
        player.start();

        // Android reads the pattern as alternating off and on durations in milliseconds, starting
        // with off: wait 100, buzz 10, wait 100, buzz 600. Repeat index 0 loops the whole pattern
        // until cancel().
        long[] pattern = {100, 10, 100, 600};
        vibrator.vibrate(pattern, 0);
        stopped = false;
    }

    @Override
    public void stopRinging() {
        if (!stopped) {
            stopped = true;
            player.stop();
            player.release();
            vibrator.cancel();
            wakeLock.release();
        }
        // The auto-stop timer is cancelled on every call, even when ringing had already stopped,
        // so a manual stop also prevents the later timed call.
        if(!timerSubscription.isUnsubscribed()){
            timerSubscription.unsubscribe();
        }
    }

    @Override
    public void delayAlarm(final Alarm alarm, final String time) {
        // A delay sends status code 2 with the newly chosen time alongside the alarm's original
        // time; when the request finishes, the store records the delay and the screen closes.
        MedicineManager.submitDrugLogStatus(alarm.alarmTime, 2, time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OffLineSubscriber(context){

                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult) o);
                    }

                    public void handleResult(HttpResult result) {
                        if (result.status == 1) {

                        }
                    }

                    @Override
                    protected void onFinish() {
                        alarmStore.delayAlarm(alarm, time);
                        view.dismiss();
                    }
                });
    }

    @Override
    public void scheduleAutoStop() {
        // Fires once after ten minutes and stops ringing. Observable.timer without a scheduler
        // emits on RxJava's computation scheduler, so here stopRinging runs off the main thread.
        timerSubscription = Observable
                .timer(10, TimeUnit.MINUTES)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long i) {
                        stopRinging();
                    }
                });
    }
}
