/*
 * Contract between the address screen and its presenter: the presenter submits address and order
 * data and calls onSaveSuccess on the view when the server accepts it.
 */
package com.norridex.patient.module.printerCase.address;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.print.PrintItem;

import java.util.List;

public interface AddressContract {

    interface View {

        void onSaveSuccess();
    }

    interface Presenter extends Refreshable {

        void saveAddress(Long orderId, String isUrgent, List<PrintItem> selectItems, String name, String mobile, String province, String city, String area, Long orderEnt);

    }

}
