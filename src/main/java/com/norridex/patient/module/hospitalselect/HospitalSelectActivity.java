/*
 * Shows a list of regions loaded by the presenter and returns the tapped one to the calling
 * screen. initView builds the presenter and an empty RegionAdapter. initData then inflates the
 * layout, wires up the list and asks the presenter to load. The presenter calls showRegions on the
 * main thread to fill the adapter, and a tap ends the screen with result code 200 and the region
 * under the "regionInfo" extra.
 */
package com.norridex.patient.module.hospitalselect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.model.dto.Region;

import java.util.List;

public class HospitalSelectActivity extends BasePatientBackActivity implements View.OnClickListener,HospitalSelectContract.HospitalSelectView {
    private RecyclerView regionList;
    private RegionAdapter adapter;
    private HospitalSelectContract.HospitalSelectPresenter presenter;



    @Override
    protected void initView() {
        // Both the presenter and the adapter must exist before initData runs, because initData
        // binds this adapter and calls loadRegions on this presenter.
        presenter = new HospitalSelectPresenterImpl(this);
        adapter = new RegionAdapter(null);
    }

    private void returnResult(Region region) {
        Intent intent = new Intent();
        intent.putExtra("regionInfo", region);
        // The caller reads the choice by checking for result code 200 and the "regionInfo" key
        // together.
        setResult(200, intent);
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_hospital);
        setTitleRes(R.string.choose_hospital);
        getLeftImage().setOnClickListener(this);
        regionList = findViewById(R.id.region_list);
        regionList.setLayoutManager(new LinearLayoutManager(context));
        regionList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // position indexes the adapter's current data, so the tapped row maps straight to
                // the Region that is passed back.
                Region region = adapter.getItem(position);
                returnResult(region);
            }
        });
        regionList.addItemDecoration(new ListDivider(context, 0));
        regionList.setAdapter(adapter);
        presenter.loadRegions();
    }

    @Override
    public void showRegions(List<Region> regions) {
        adapter.setNewData(regions);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                onBackPressed();
                break;
        }
    }
}
