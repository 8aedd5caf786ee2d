package com.norridex.patient.module.medicine;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.Alarm;

import java.util.List;

public interface AlarmContract {
    interface View{
        void showAlarms(List<Alarm> data);
    }

    interface Presenter extends Refreshable{
        void loadAlarms();

        /**
         * Returns every alarm at the given time, not just the first one of the group.
         */
        List<Alarm> getAlarms(String alarmTime);

        void takeMedicine(String alarmTime);

        void delayAlarm(Alarm alarm, String time);
    }
}
