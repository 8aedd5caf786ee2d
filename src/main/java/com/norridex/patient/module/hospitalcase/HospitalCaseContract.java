/*
 * Declares the presenter and view roles for fetching a hospital list and handing it to a screen.
 */
package com.norridex.patient.module.hospitalcase;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.HospitalItem;

import java.util.List;

public interface HospitalCaseContract {
	interface Presenter extends Refreshable {
		void loadHospitals();
	}

	interface View {
		void showHospitals(List<HospitalItem> hospitals);
	}
}
