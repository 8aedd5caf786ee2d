/*
 * Links the ID-card screen to its presenter: the presenter side adds nothing beyond Refreshable,
 * and the view receives errors, recognised numbers and the uploaded image path.
 */
package com.norridex.patient.module.hospitalcase.identityAuth;

import com.norridex.lib.commom.base.Refreshable;

/**
 * 身份认证相关的协议类接口
 */

public interface IdentityAuthContract {

    interface Presenter extends Refreshable {

    }

    interface View{
        void showError(String message);
        void showIdCardResult(String idCard);
        void onUploadFinished(String imagePath);

    }
}
