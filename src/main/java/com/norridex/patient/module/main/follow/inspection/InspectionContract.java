/*
 * Defines the two sides of the inspection list screen. The presenter loads the template names into
 * showTemplates, and it saves a follow-up's whole list, reporting onSaveSuccess.
 */
package com.norridex.patient.module.main.follow.inspection;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.Hospitalization;

import java.util.List;

public interface InspectionContract {

    interface InspectionViewContract {
        void showTemplates(String[] templates);

        void onSaveSuccess();
    }

    /**
     * Refreshable adds refresh(), which InspectionPresenter leaves empty.
     */
    interface InspectionPresenterContract extends Refreshable {

        /**
         * 保存检查单
         */
        void saveInspections(Long mFollowId, List<Hospitalization.Inspection> mData);

        /**
         * 加载模板
         */
        void loadTemplates();
    }
}
