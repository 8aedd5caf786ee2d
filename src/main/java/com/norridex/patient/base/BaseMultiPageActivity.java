/*
 * Base for screens built on a MultiPageLayout inflated from activity_multi_page in initData.
 * Subclasses place their content through setContentLayout and load data in reloadData, which runs
 * once after the parent onCreate returns and again on each retry from the layout.
 */
package com.norridex.patient.base;

import android.os.Bundle;

import com.norridex.lib.commom.view.MultiPageLayout;
import com.norridex.patient.R;

public abstract class BaseMultiPageActivity extends BasePatientBackActivity {
    protected MultiPageLayout multiPageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reloadData();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_multi_page);
        multiPageLayout = findViewById(R.id.layout_multi_page);
        multiPageLayout.setOnRetryListener(new MultiPageLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                reloadData();
            }
        });
    }


    protected abstract void reloadData();


    protected void setContentLayout(int contentLayoutResId) {
        multiPageLayout.setContentView(contentLayoutResId);
    }
}
