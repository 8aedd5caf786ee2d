/*
 * Lists the doctors whose mobile numbers match the device's contacts, acting as the View for
 * AddDoctorFromPhonePresenter. initView creates an empty adapter and the presenter and starts the
 * search; initData attaches that adapter to the ListView, so it depends on initView having run.
 * Results arrive through showDoctorList, and tapping a row passes it to the presenter, which calls
 * back openDoctorDetail. onDestroy calls presenter.refresh so a late result never reaches this
 * destroyed activity.
 */
package com.norridex.patient.module.addDoctor.fromPhone;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.module.doctorDetail.DoctorDetailActivity;
import com.norridex.patient.network.httpresult.HttpSearchDoctorResult;
import com.norridex.patient.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AddDoctorFromPhoneActivity extends BasePatientBackActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener, AddDoctorFromPhoneContract.View {
    private AddDoctorFromPhoneAdapter adapter;
    private AddDoctorFromPhonePresenter presenter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // refresh unsubscribes the pending search and clears the presenter's view and context.
        presenter.refresh();
    }

    @Override
    protected void initView() {
        List<HttpSearchDoctorResult> doctorList = new ArrayList<>(0);
        adapter = new AddDoctorFromPhoneAdapter(context, doctorList);
        presenter = new AddDoctorFromPhonePresenter(this, this);
        // The search completes asynchronously; its matches replace the empty list through
        // showDoctorList.
        presenter.searchDoctorsByPhones();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_contact_from_phone);
        getLeftImage().setOnClickListener(this);
        setTitleRes(R.string.phone_book);

        ListView mListView = findViewById(R.id.list_phone_contacts);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        AppUtils.createListEmptyView(mListView,getString(R.string.no_contact));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem returns the sorted list's element at this position, so the cast matches what the
        // row displays.
        HttpSearchDoctorResult doctor = (HttpSearchDoctorResult) parent.getAdapter().getItem(position);
        presenter.onDoctorSelected(doctor);
    }

    @Override
    public void showDoctorList(List<HttpSearchDoctorResult> doctorList) {
        // The adapter re-sorts this list in place, rebuilds its letter index and redraws.
        adapter.notifyDataChanged(doctorList);
    }

    @Override
    public void showTips(String tips) {
        showToast(tips,Toast.LENGTH_SHORT);
    }

    @Override
    public void openDoctorDetail(Doctor doctor) {
        // DoctorDetailActivity receives the doctor as a Parcelable under the key doctor.
        Bundle data = new Bundle();
        data.putParcelable("doctor",doctor);
        openActivity(DoctorDetailActivity.class,data);
    }
}
