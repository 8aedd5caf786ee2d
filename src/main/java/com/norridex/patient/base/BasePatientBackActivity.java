/*
 * Swipe-back activity base that stores the MainApplication instance in application before the
 * parent onCreate runs, so that code can already use it.
 */
package com.norridex.patient.base;

import android.os.Bundle;

import com.norridex.lib.commom.base.BaseSwipeBackActivity;
import com.norridex.patient.MainApplication;

public abstract class BasePatientBackActivity extends BaseSwipeBackActivity {

    protected MainApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        application = MainApplication.getInstance();
        super.onCreate(savedInstanceState);
    }
}
