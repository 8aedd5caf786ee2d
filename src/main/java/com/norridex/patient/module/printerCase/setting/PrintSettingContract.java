/*
 * Declares the callbacks the print-setting screen offers its presenter, plus a presenter type that
 * adds nothing beyond Refreshable.
 */
package com.norridex.patient.module.printerCase.setting;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.print.PrintOrderDetail;
import com.norridex.patient.model.dto.print.PrintVal;

public interface PrintSettingContract {

    interface PrintSettingView {

        void navigateToCalculate();

        void showPrintSetting(PrintVal detail);

        void finishPage();

        void showOrderDetail(PrintOrderDetail printItem);
    }

    interface PrintSettingPresenter extends Refreshable {
    }
}
