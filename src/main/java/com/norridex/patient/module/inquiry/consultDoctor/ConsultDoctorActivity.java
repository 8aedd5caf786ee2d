/*
 * Shows a paged list of doctors the patient can consult and turns taps on that list into
 * navigation. The activity supplies the row adapter and passes each page request to
 * ConsultDoctorPresenter, which answers through the view contract. A row tap or a consult-button
 * tap goes to presenter.openDoctor, which calls back showDoctorDetail or requestInquiry. An
 * inquiry then ends in showConsultSubmit, or goes through startSession and loadSession to
 * openChat, which opens EChatActivity.
 */
package com.norridex.patient.module.inquiry.consultDoctor;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.norridex.lib.commom.base.BaseListActivity;
import com.norridex.lib.commom.view.ListDivider;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.base.Constants;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.model.ServerInfo;
import com.norridex.patient.model.dto.inquiry.ConsultDoctorDTO;
import com.norridex.patient.model.dto.inquiry.InquirySessionDTO;
import com.norridex.patient.module.doctorDetail.DoctorDetailActivity;
import com.norridex.patient.module.inquiry.ConsultSubmit.ConsultSubmitActivity;
import com.norridex.patient.module.inquiry.chat.EChatActivity;
import com.norridex.patient.utils.ImageLoadUtils;
import com.norridex.patient.view.ChatViewHelper;

/**
 * The activity is both the list screen and the view object that the presenter casts to a Context,
 * so it must stay an Activity subclass.
 */
public class ConsultDoctorActivity extends BaseListActivity<ConsultDoctorDTO> implements View.OnClickListener, ConsultDoctorContract.ConsultDoctorViewContract<ConsultDoctorDTO> {
    private ConsultDoctorContract.ConsultDoctorPresenterContract presenter;

    @Override
    protected void initView() {
        // The presenter's constructor casts this activity to Context and opens a DoctorDao keyed
        // by the current user's id, so MainApplication must already hold user info when initView
        // runs.
        presenter = new ConsultDoctorPresenter(this);
        setRefreshEnabled(true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleRes(R.string.consult_doctors);
        // The back arrow is routed to onClick, which finishes the activity.
        getLeftImage().setOnClickListener(this);
    }

    @Override
    protected void configRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ListDivider(context, 0));
        // One touch listener serves both whole-row taps and taps on the consult button, and each
        // passes a different target code to openDoctor.
        recyclerView.addOnItemTouchListener(itemChildClickListener);

        View emptyView = ChatViewHelper.createEmptyView(context, getString(R.string.no_consult_dr));
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected BaseQuickAdapter<ConsultDoctorDTO, BaseViewHolder> createAdapter() {
        return new BaseQuickAdapter<ConsultDoctorDTO, BaseViewHolder>(R.layout.item_consult_dr) {
            @Override
            protected void convert(BaseViewHolder holder, ConsultDoctorDTO item) {
                bindDoctor(holder, item);
            }

            protected void bindDoctor(BaseViewHolder helper, ConsultDoctorDTO item) {
                helper.setText(R.id.tv_name, item.getDrName())
                        .setText(R.id.tv_dept, item.getDeptName())
                        .addOnClickListener(R.id.tv_consult);
                // When the photo path is missing or fails to load, R.drawable.default_head is
                // shown instead.
                ImageLoadUtils.loadHeadImageWithDefault(mContext, (ImageView) helper.getView(R.id.iv_head),
                        item.getDrPhoto(), R.drawable.default_head);
            }
        };
    }

    @Override
    protected void loadData(int page) {
        // Page size is fixed at 10, and the presenter reports back through showPage, showError and
        // hideRefresh with this same page number.
        presenter.loadPage(page, 10);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                finish();
                break;
        }
    }

    @Override
    public void showDoctorDetail(Doctor doctor) {
        Bundle data = new Bundle();
        data.putParcelable("doctor", doctor);
        openActivity(DoctorDetailActivity.class, data);
    }

    @Override
    public void requestInquiry(Doctor doctor) {
        // The presenter calls this for any target other than 1, and the inquiry always starts with
        // the default service id.
        this.presenter.inquire(doctor, Constants.Defaults.initial);
    }

    @Override
    public void showConsultSubmit(int price, String inquiryAlert, Doctor doctor) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("doctor", doctor);
        bundle.putInt("price", price);
        bundle.putString(Constants.DataKeys.alertTextKey, inquiryAlert);
        openActivity(ConsultSubmitActivity.class, bundle);
    }

    @Override
    public void startSession(String recordId) {
        // The presenter calls this when startInquiry returns status 92, with the response's desc
        // field as the record id.
        presenter.loadSession(recordId);
    }

    @Override
    public void openChat(InquirySessionDTO session) {
        MainApplication application = MainApplication.getInstance();
        ServerInfo serverInfo = application.getServerInfo();
        Bundle bundle = new Bundle();
        bundle.putLong("receiverId", session.drId);
        bundle.putString("receiverName", session.drName);
        // Photo URLs are the file host plus a slash plus the relative path, so host "H" and photo
        // "p/a.jpg" give "H/p/a.jpg".
        bundle.putString("receiverPhoto", serverInfo.getFileAccessHost() + "/" + session.photo);
        bundle.putLong("inquiryId", session.inquiryId);
        bundle.putInt("inquiryStatus", session.status);
        // The service name is a fixed literal here, while ConsultRecordActivity passes the
        // record's own service name.
        bundle.putString("serviceName", "图文咨询");
        bundle.putString("senderHeadPhoto", serverInfo.getFileAccessHost() + "/" + application.getUserInfo().headUrl);
        openActivity(EChatActivity.class, bundle);
    }

    // 1 opens the doctor's detail page, 2 starts an inquiry
    private OnItemChildClickListener itemChildClickListener = new OnItemChildClickListener() {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // The position indexes this activity's adapter field rather than the adapter
            // parameter.
            ConsultDoctorDTO doctor = (ConsultDoctorDTO) ConsultDoctorActivity.this.adapter.getItem(position);
            switch (view.getId()) {
                case R.id.tv_consult:
                    // Only tv_consult is handled, so taps on any other child view of the row do
                    // nothing.
                    ConsultDoctorActivity.this.presenter.openDoctor(doctor.getUserId(), 2);
                    break;
            }
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            ConsultDoctorDTO doctor = (ConsultDoctorDTO) ConsultDoctorActivity.this.adapter.getItem(position);
            ConsultDoctorActivity.this.presenter.openDoctor(doctor.getUserId(), 1);
        }
    };
}
