/*
 * Activity base that stores the MainApplication instance in application before the parent onCreate
 * runs, so code run from there can use it.
 */
package com.norridex.patient.base;

import android.os.Bundle;

import com.norridex.lib.commom.base.BaseActivity;
import com.norridex.patient.MainApplication;

public abstract class BasePatientActivity extends BaseActivity {
    protected MainApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        application = MainApplication.getInstance();
        super.onCreate(savedInstanceState);
    }
}
