/*
 * Contract between the alarm screen and its presenter: the view only needs to close itself, while
 * the presenter loads alarms by time, submits confirm or delay results, and drives the ringing and
 * its timed stop.
 */
package com.norridex.patient.module.medicine.alarm;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.Alarm;

import java.util.List;

public interface AlarmContract {

    interface AlarmView {
        void dismiss();
    }

    interface AlarmPresenter extends Refreshable {
        public List<Alarm> loadAlarms(String time);

        /**
         * 提交闹钟，完成用药日志
         */
        public void confirmAlarm(String time);

        /**
         * 启动闹钟
         */
        public void startRinging();

        /**
         * 关闭闹钟
         */
        public void stopRinging();

        public void delayAlarm(Alarm alarm, String time);

        public void scheduleAutoStop();
    }
}
