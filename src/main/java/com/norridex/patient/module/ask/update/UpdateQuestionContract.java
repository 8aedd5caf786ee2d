/*
 * Declares how the question upload screen and its presenter talk: one upload call and one result
 * callback.
 */
package com.norridex.patient.module.ask.update;

import com.norridex.lib.commom.base.Refreshable;

public interface UpdateQuestionContract {
    interface View{


        void onUploadResult(int status);
    }

    interface Presenter extends Refreshable{
        void uploadQuestion(String s, String uploadingContent);
    }
}
