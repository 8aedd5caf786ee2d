/*
 * Contract for the medicine edit dialog and its presenter. The presenter saves or deletes a
 * medicine plan, loads stored alarm times, and computes alarm times from the interval and count
 * fields for the view to render. The view reports a save, closes itself, and displays those times.
 */
package com.norridex.patient.module.medicine.edit;

import android.widget.EditText;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.Medicine;

import java.util.List;

public class MedicineEditContract {

    interface MedicineView {
        /**
         * 药物保存后刷新页面
         */
        void onMedicineSaved(Medicine medicine);

        /**
         * 关闭页面
         */
        void close();
        //生成闹钟时间显示
        void showAlarmTimes(List<String> alarmTimes, int times, int interval);
    }

    interface MedicinePresenter extends Refreshable {
        /**
         * 保存药物计划
         */
        void saveMedicine(Medicine medicine);

        /**
         * 加载药物闹钟时间
         */
        List<String> loadAlarmTimes(Integer medicineId);

        //生成列表
        public void generateAlarmTimes(EditText et_interval, EditText et_times, int startMinute);
        //删除药物
        public void deleteMedicine(int medicineId, int position);
    }
}
