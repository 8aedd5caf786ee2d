/*
 * Pairs the profile presenter, which uploads a head image and saves user info, with the view
 * callbacks it reports results through.
 */
package com.norridex.patient.module.account.MyInfo;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.dto.UserInfoDTO;

public class MyInfoContract {

	interface MyInfoPresenter extends Refreshable {

		void uploadHeadImage(String headUrl);

		void saveUserInfo(UserInfoDTO updateInfo);
	}

	interface MyInfoView {
		void updateHeadImage(String headUrl);

		void onSaveSuccess();

		void onSaveFailure();
	}

}
