/*
 * Declares both sides of the recovery screen. The view shows medicines and follow-up pages and
 * removes a medicine row; the presenter loads both lists, deletes medicines and refreshes.
 */
package com.norridex.patient.module.main.follow;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.Medicine;

import java.util.List;

/**
 * 康复管理接口描述类
 */
public interface RecoveryContract {

    interface View {
        void showMedicines(List<Medicine> medicines);

        void showFollowUps(List<FollowUpFragment> fragments);

        void removeMedicine(int position);
    }

    interface Presenter extends Refreshable {
        void loadMedicines();

        void loadFollowUps();

        void deleteMedicine(int id, int position);
    }
}
