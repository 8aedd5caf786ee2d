package com.norridex.patient.module.account.intro;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.PropagandaEducation;

import java.util.List;

public interface MyIntroContract {

    interface View {
        void showList(List<PropagandaEducation> list);
    }

    interface Presenter extends Refreshable {
        /**
         * Takes the user ID as text; results come back through View.showList.
         */
        void loadList(String s);    //用户ID
    }
}
