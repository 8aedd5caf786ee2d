/*
 * Shows the user's newly available doctors and lets them apply to add one. Each onResume asks the
 * presenter for the list, which comes back through showDoctors into the adapter. A row tap opens
 * the doctor's detail page. An apply-button tap passes a double-click guard and a real-name check,
 * after which the presenter fetches patient info and calls openAuthPage, which routes to a form
 * screen for cooperation hospitals or to a web page otherwise. initData wires the adapter that
 * initView creates, so initView has to run first.
 */
package com.norridex.patient.module.addDoctor.newDoctor;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.listener.GlideScrollListener;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.module.account.MyInfo.MyInfoActivity;
import com.norridex.patient.module.doctorDetail.DoctorDetailActivity;
import com.norridex.patient.module.follow.FollowWebViewActivity;
import com.norridex.patient.module.followRegister.exception.ExceptionActivity;
import com.norridex.patient.utils.AppUtils;
import com.norridex.patient.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 新医生列表
 */
public class NewDoctorActivity extends BasePatientBackActivity implements View.OnClickListener, NewDoctorContract.View {
    private RecyclerView recyclerView;
    private NewDoctorAdapter adapter;
    private NewDoctorContract.Presenter presenter;
    /**
     * Taken once in initView; its name and idCard fill gaps in the server's patient info, and its
     * authStatus decides whether applying is allowed.
     */
    private UserInfo userInfo;

    @Override
    protected void initView() {
        userInfo = app.getUserInfo();
        // Starts with no data; showDoctors fills it on each resume.
        adapter = new NewDoctorAdapter(null);
        presenter = new NewDoctorPresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_doctor);
        setTitleRes(R.string.new_doctor_title);
        getLeftImage().setOnClickListener(this);
        recyclerView = findViewById(R.id.list_new_doctor);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ListDivider(context, 0));
        recyclerView.addOnScrollListener(new GlideScrollListener());
        // Row and button taps reach the code through this touch listener, not through click
        // setters on the adapter.
        recyclerView.addOnItemTouchListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(AppUtils.createEmptyTextView(context, getString(R.string.new_doctor_empty_tip)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume redraws each doctor's button state after the user returns from
        // a screen opened here.
        presenter.loadDoctors();
    }

    @Override
    public void showDoctors(List<Doctor> doctorList) {
        LogUtils.logVerbose(tag, "----------查询到的新的医生:doctorList = " + doctorList);
        adapter.setNewData(doctorList);
    }

    @Override
    public void openAuthPage(JSONObject patientInfo, Doctor doctor) {
        JSONObject data = patientInfo;
        // Server values win. A null patientInfo, or an empty name or ID card, falls back to the
        // logged-in user's own value, and a null patientInfo also gives inp 0.
        int inp = data != null ? data.getIntValue("inp") : 0;
        String name = data != null ? data.getString("patientName") : "";
        String idCard = data != null ? data.getString("patientIdCard") : "";
        name = StringUtil.isEmpty(name) ? userInfo.name : name;
        idCard = StringUtil.isEmpty(idCard) ? userInfo.idCard : idCard;
        // Cooperation hospitals get the native form screen, with the doctor, patient fields, inp
        // and type 1 as extras. Other hospitals get an H5 case-editing page built on the server
        // base URL.
        if (doctor.cooperationHospital) {
            Bundle extras = new Bundle();
            extras.putParcelable("doctor", doctor);
            extras.putString("patientName", name);
            extras.putString("patientIdCard", idCard);
            extras.putInt("type", 1);
            extras.putInt("inp", inp);
            openActivity(ExceptionActivity.class, extras);
        } else {
            StringBuilder url = AppUtils.buildH5Url(app.getServerInfo());
            try {
                // Only the name is URL-encoded. For doctor userId 12 and inp 0 this yields
                // "...edit_case?did=12&idc=<idCard>&inp=0&pname=<encoded name>". If encoding
                // throws, the URL keeps what was appended before pname's value.
                url.append("edit_case")
                        .append("?did=").append(doctor.userId)
                        .append("&idc=").append(idCard)
                        .append("&inp=").append(inp)
                        .append("&pname=").append(URLEncoder.encode(name, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Bundle extras = new Bundle();
            extras.putString("webViewUrl", url.toString());
            openActivity(FollowWebViewActivity.class, extras);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                finish();
                break;
        }
    }

    /**
     * An authStatus of 0 sends the user to the profile screen with whereFrom 1 instead of
     * applying. Any other value lets the presenter fetch patient info for this doctor.
     */
    private void onAuthClick(Doctor doctor) {
        //判断是否已实名认证
        if (userInfo.authStatus.byteValue() == 0) {
            //未实名认证
            Bundle extras = new Bundle();
            extras.putInt("whereFrom", 1);
            openActivity(MyInfoActivity.class, extras);
        } else {
            presenter.authDoctor(doctor);
        }
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            Doctor d = (Doctor) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.btn_new_doctor_auth:
                    // A tap that AppUtils reports as a double click is ignored, so rapid taps do
                    // not start duplicate requests.
                    if(!AppUtils.isDoubleClick()){
                        onAuthClick(d);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            Doctor data = (Doctor) adapter.getItem(position);
            //跳转医生详情页面
            Bundle extras = new Bundle();
            extras.putParcelable("doctor", data);
            openActivity(DoctorDetailActivity.class, extras);
        }
    };
}
