/*
 * Shows a hospital's departments as an expandable list of groups and returns the one the user
 * taps. initView reads the hospital id from the intent and creates an empty ordered map, and
 * initData builds the screen and starts the request. loadDepartments turns the server's nested map
 * of group name to id-name pairs into Department lists and installs a new DeptExpandableAdapter
 * over them. A child tap sets result code 200 with the chosen Department under "chosenDept" and
 * finishes, while onDestroy cancels a request still in flight.
 */
package com.norridex.patient.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.manager.HospitalManager;
import com.norridex.patient.model.Department;
import com.norridex.patient.module.common.adapter.DeptExpandableAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择科室
 */
public class ChooseDeptActivity extends BasePatientBackActivity{

    private String hospitalId;
    private LinkedHashMap<String,List<Department>> deptMap;
    private ExpandableListView deptListView;
    private DeptExpandableAdapter deptAdapter;
    /**
     * Kept so onDestroy can cancel the request if the screen closes before the response arrives.
     */
    private Subscription deptSubscription;

    @Override
    protected void initView() {
        deptMap = new LinkedHashMap<>();
        hospitalId = getIntent().getStringExtra("hospitalId");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same "deptMap" key that initData reads back when the activity is
        // recreated.
        outState.putSerializable("deptMap", deptMap);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_dept);
        setTitleRes(R.string.choose_dept);

        getLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // There is only saved state when the activity is recreated. On a first start the empty map
        // from initView is kept.
        if(savedInstanceState != null)
            deptMap = (LinkedHashMap<String, List<Department>>) savedInstanceState.getSerializable("deptMap");

        deptListView = findViewById(R.id.list_choose_dept);
        // Removes the list's built-in indicator; group rows draw their own up or down arrow in the
        // adapter.
        deptListView.setGroupIndicator(null);
        deptListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Reads the Department straight from the adapter's map; children exist only after
                // handleResult has set deptAdapter, so it is not null here.
                Department dept = (Department) deptAdapter.getChild(groupPosition,childPosition);
                // The result code is the literal 200, not RESULT_OK, so the caller has to compare
                // against 200 when reading the result.
                setResult(200,new Intent().putExtra("chosenDept",dept));
                finish();
                return true;
            }
        });
        loadDepartments();
    }
    private void loadDepartments() {
        // The response is held back 500 ms, fetched on the io scheduler and handled on the main
        // thread, where handleResult can touch the list view.
        deptSubscription = HospitalManager.getDepartments(hospitalId)
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult<LinkedHashMap<String, Object>>) o);
                    }

                    public void handleResult(HttpResult<LinkedHashMap<String, Object>> httpResult) {
                        // Only status 1 is handled; any other status leaves the list without an
                        // adapter and shows no message.
                        if (httpResult.status == 1) {
                            // 请求部门数据成功，解析数据并刷新界面列表
                            Map<String, Object> deptInfoMap = httpResult.getRetValue();
                            if (deptInfoMap.isEmpty()) {
                                ToastUtils.getInstance(ChooseDeptActivity.this.context).showResId(R.string.error_no_data,Toast.LENGTH_SHORT);
                            } else {
                                Set<String> keySet = deptInfoMap.keySet();
                                // Groups are inserted in the response map's iteration order, and
                                // the adapter lists them in that order.
                                Map<String, List<Department>> departments = new LinkedHashMap<>();
                                for (String key : keySet) {
                                    // Each group value is cast to a map from department id text to
                                    // name, e.g. group "Surgery" holding {"12": "Orthopedics"}
                                    // becomes one Department with id 12 and that name.
                                    Set<Map.Entry<String,String>> entrySet = ((Map<String,String>)deptInfoMap.get(key)).entrySet();
                                    List<Department> list = new ArrayList<>();
                                    for (Map.Entry<String, String> entry : entrySet) {
                                        Department dept = new Department();
                                        // Integer.valueOf throws NumberFormatException if a key is
                                        // not a decimal integer.
                                        dept.deptId = Integer.valueOf(entry.getKey());
                                        dept.deptName = entry.getValue();
                                        list.add(dept);
                                    }
                                    departments.put(key, list);
                                }
                                deptAdapter = new DeptExpandableAdapter(ChooseDeptActivity.this.context, departments);
                                deptListView.setAdapter(deptAdapter);
                            }
                        }
                    }
                });
    }

    /**
     * Unsubscribing before super.onDestroy stops handleResult from running against a destroyed
     * screen.
     */
    @Override
    protected void onDestroy() {
        if (deptSubscription != null && !deptSubscription.isUnsubscribed()) {
            deptSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
