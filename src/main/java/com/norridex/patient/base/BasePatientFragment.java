/*
 * Permission-aware fragment base that stores the MainApplication instance in application before
 * the parent onCreate runs, so that code can already use it.
 */
package com.norridex.patient.base;

import android.os.Bundle;

import com.norridex.lib.commom.permission.XPermissionFragment;
import com.norridex.patient.MainApplication;

public abstract class BasePatientFragment extends XPermissionFragment {

    protected MainApplication application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        application = MainApplication.getInstance();
        super.onCreate(savedInstanceState);
    }
}
