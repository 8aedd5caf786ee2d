/*
 * Splits the hospital list from the intent into passed hospitals (isPass 1) and all others, and
 * preselects the passed hospital whose id matches the intent's hospitalId. The passed hospitals
 * appear in a selectable list. When type is 0 and other hospitals exist, a second list shows them
 * with nothing selected. Leaving by the back button or the system back key returns the selected
 * passed hospital as the "hospital" extra with result code 200. initData relies on the lists and
 * selectedPosition that initView prepares, so initView must run first.
 */
package com.norridex.patient.module.hospitalcase.selectCureHospital;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.base.Constants;
import com.norridex.patient.model.dto.HospitalItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择就诊医院
 */
public class SelectCureHospitalActivity extends BasePatientBackActivity implements View.OnClickListener {
    //已经入驻的医院列表
    private List<HospitalItem> passedHospitals;
    //未入驻的医院列表
    private List<HospitalItem> unpassedHospitals;
    //入驻医院recyclerView
    private RecyclerView checkRecycler;
    //未入驻医院recyclerView
    private RecyclerView uncheckRecycler;
    //入驻医院数据适配器
    private CureHospitalAdapter checkAdapter;
    //被选中就诊医院数据在list的位置
    private int selectedPosition;
    //类型 为0时显示未入驻医院
    private int listType;

    @Override
    protected void initView() {
        setSwipeEnabled(false);
        passedHospitals = new ArrayList<>();
        unpassedHospitals = new ArrayList<>();
        List<HospitalItem> list = getIntent().getParcelableArrayListExtra(Constants.DataKeys.hospitalListKey);
        // A missing extra gives -1, which the matching loop below compares by long value.
        Long hospitalId = getIntent().getLongExtra("hospitalId", -1);
        //类型 0时显示未入驻医院
        listType = getIntent().getIntExtra("type", 0);
        // Any isPass value other than 1, not only 0, puts the hospital in the other list.
        for (int i = 0; i < list.size(); i++) {
            HospitalItem item = list.get(i);
            //isPass 0:未入驻 1:入驻
            if (item.getIsPass() == 1)
                passedHospitals.add(item);
            else
                unpassedHospitals.add(item);
        }
        //选中与传入hospitalId相同的医院，没有则选中第一家
        for (int i = 0; i < passedHospitals.size(); i++) {
            HospitalItem item = passedHospitals.get(i);
            // The loop never breaks, so the last match wins. For example, passed ids 5, 8, 5 with
            // hospitalId 5 give position 2. With no match the field keeps 0, which selects the
            // first passed hospital.
            if (item.getHospitalId().longValue() == hospitalId.longValue())
                selectedPosition = i;
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        setContentView(R.layout.activity_select_cure_hospital);
        setTitleRes(R.string.select_cure_hospital);
        getLeftImage().setOnClickListener(this);
        checkRecycler = findViewById(R.id.rv_check);
        checkRecycler.addItemDecoration(new ListDivider(context, 0));
        checkRecycler.setLayoutManager(new LinearLayoutManager(context));
        checkRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Only clicks on the row text change the selection. notifyDataSetChanged rebinds
                // every row, so the previously checked row is cleared.
                if (view.getId() == R.id.text) {
                    checkAdapter.setSelectedPosition(position);
                    checkAdapter.notifyDataSetChanged();
                }
            }
        });
        checkAdapter = new CureHospitalAdapter(passedHospitals);
        checkAdapter.setSelectedPosition(selectedPosition);
        checkRecycler.setAdapter(checkAdapter);
        // If type is not 0 or there are no other hospitals, the whole layout_other section is
        // hidden.
        if (listType == 0 && unpassedHospitals.size() > 0) {
            uncheckRecycler = findViewById(R.id.rv_uncheck);
            uncheckRecycler.addItemDecoration(new ListDivider(context, 0));
            uncheckRecycler.setLayoutManager(new LinearLayoutManager(context));
            CureHospitalAdapter unCheckAdapter = new CureHospitalAdapter(unpassedHospitals);
            // -1 matches no adapter position, so no row here is checked. This list has no
            // child-click listener, so its selection cannot change.
            unCheckAdapter.setSelectedPosition(-1);
            uncheckRecycler.setAdapter(unCheckAdapter);
        } else {
            findViewById(R.id.layout_other).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left image goes through onBackPressed, so both ways out return the same result.
            case R.id.img_activity_left: //返回、退出键
                onBackPressed();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Always returns the item from the passed-hospital adapter. The second list never supplies
        // the result.
        intent.putExtra("hospital", checkAdapter.getSelectedHospital());
        setResult(200, intent);
        finish();
    }
}
