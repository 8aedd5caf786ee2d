/*
 * Pairs the apply-info screen with its presenter. The presenter holds the hospital list, loads and
 * sends submissions, and answers through View, whose three callbacks report a loaded submission, a
 * created print order, or a successful resubmission.
 */
package com.norridex.patient.module.printerCase.applyInfo;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.HospitalItem;
import com.norridex.patient.model.dto.print.PrintSubmitDTO;
import com.norridex.patient.model.dto.print.PrintVal;

import java.util.List;

public interface ApplyInfoContract {
    interface View {
        void navigateToPrintSetting(PrintVal printVal, Long entId);

        void showSubmitInfo(PrintSubmitDTO printSubmitDTO);

        void onSubmitSuccess();
    }

    interface Presenter extends Refreshable {
        void setHospitalList(List<HospitalItem> hospitalList);

        HospitalItem getSelectedHospital();

        void loadSubmitInfo();

        void submitApplyInfo(PrintSubmitDTO printSubmit);

        void resubmitApplyInfo(PrintSubmitDTO printSubmit);
    }
}
