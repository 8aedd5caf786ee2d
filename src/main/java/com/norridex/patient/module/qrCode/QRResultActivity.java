/*
 * Receives the doctor list found by a QR scan under the extra `QRScanResult`. If the first entry
 * is non-null, it jumps straight to that doctor's detail page and closes itself. Otherwise it
 * shows the list, with an empty view when there are no doctors. Both paths turn a server result
 * into a `Doctor` the same way: they prefer the locally stored record and otherwise copy the
 * server fields into a new one.
 */
package com.norridex.patient.module.qrCode;

import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.dao.DoctorDao;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.module.addDoctor.fromServer.SearchDoctorAdapter;
import com.norridex.patient.module.doctorDetail.DoctorDetailActivity;
import com.norridex.patient.network.httpresult.HttpSearchDoctorResult;
import com.norridex.patient.utils.AppUtils;

import java.util.ArrayList;

/**
 * 二维码扫描结果
 */
public class QRResultActivity extends BasePatientBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private DoctorDao doctorDao;
    private SearchDoctorAdapter resultAdapter;

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        ArrayList<HttpSearchDoctorResult> mResultList = bundle.getParcelableArrayList("QRScanResult");
        resultAdapter = new SearchDoctorAdapter(context, mResultList);
        // The DAO is keyed to the signed-in user's id, so lookups see only that user's stored
        // doctors.
        doctorDao = new DoctorDao(context, app.getUserInfo().userId);

        // Only the first entry is used for the immediate jump; `finish` afterwards keeps this
        // screen out of the back stack.
        if (mResultList != null && mResultList.size() > 0) {
            //如果是扫描二维码，马上跳转到医生页
            HttpSearchDoctorResult httpDoctor = mResultList.get(0);
            if (httpDoctor != null) {
                // A locally stored doctor wins over the server copy; `copyDoctorInfo` fills a new
                // `Doctor` only when none is found.
                Doctor doctor = doctorDao.getDoctor(httpDoctor.id);
                if (doctor == null) {
                    doctor = new Doctor();
                    AppUtils.copyDoctorInfo(httpDoctor, doctor);
                }
                Bundle data = new Bundle();
                data.putParcelable("doctor", doctor);
                openActivity(DoctorDetailActivity.class, data);
                finish();
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qrresult);
        getLeftImage().setOnClickListener(this);
        setTitleRes(R.string.qr_result_title);
        ListView mListView = findViewById(R.id.list_contacts);
        mListView.setAdapter(resultAdapter);
        mListView.setOnItemClickListener(this);
        // With an empty or null list, the `no_doctor` text is shown in place of rows.
        AppUtils.createListEmptyView(mListView, getString(R.string.no_doctor));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        // Items are the `HttpSearchDoctorResult` objects from the extras; they are resolved
        // exactly as in `initView`.
        HttpSearchDoctorResult httpDoctor = (HttpSearchDoctorResult) adapter.getItem(position);
        Doctor doctor = doctorDao.getDoctor(httpDoctor.id);
        if (doctor == null) {
            doctor = new Doctor();
            AppUtils.copyDoctorInfo(httpDoctor, doctor);
        }
        Bundle data = new Bundle();
        data.putParcelable("doctor", doctor);
        openActivity(DoctorDetailActivity.class, data);
        finish();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                // The back image closes only this screen.
                super.finish();
                break;
        }
    }
}
