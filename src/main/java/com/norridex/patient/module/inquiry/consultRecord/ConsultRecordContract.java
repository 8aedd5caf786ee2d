/*
 * Declares the consult-record screen's view callback and a presenter contract that adds nothing
 * beyond Refreshable.
 */
package com.norridex.patient.module.inquiry.consultRecord;

import com.norridex.lib.commom.base.ListPageView;
import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.inquiry.ConsultRecordDTO;

public interface ConsultRecordContract {
    public interface ConsultRecordViewContract<T> extends ListPageView<T> {
        void openChat(ConsultRecordDTO order);
    }

    /**
     * Since this contract declares no loading methods, the activity holds the concrete
     * ConsultRecordPresenter to reach loadPage, openRecord and hasLocalMessages.
     */
    interface ConsultRecordPresenterContract extends Refreshable {
    }
}
