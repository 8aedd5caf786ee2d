/*
 * Pairs the region list view, which receives loaded regions, with the presenter that loads them
 * and can be refreshed.
 */
package com.norridex.patient.module.hospitalselect;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.Region;

import java.util.List;

public interface HospitalSelectContract {

    interface HospitalSelectView {

        void showRegions(List<Region> regions);
    }

    interface HospitalSelectPresenter extends Refreshable {

        void loadRegions();
    }
}
