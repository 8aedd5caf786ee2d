/*
 * Shows a doctor passed in the "doctor" extra: photo, profile text, an outpatient timetable, a
 * consult button, a follow-up button and a settings icon. Which buttons appear depends on the
 * doctor's follow status and the entry flags read in initView. Clicks arrive in onClick, and
 * consulting and follow registration go through the presenter, which answers through the four view
 * callbacks. A consult request leads either to onInquiryPrice, which opens the submit screen, or
 * to onRecordSubmitted, which loads the existing session and opens the chat in onSessionReady.
 * Follow registration leads to the user's info screen, or through onPatientInfo to an exception
 * screen or a case-editing web page.
 */
package com.norridex.patient.module.doctorDetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.activity.PortraitPreviewActivity;
import com.norridex.lib.commom.click.ThrottleClicks;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.util.ThumbnailPaths;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.base.Constants;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.model.ServerInfo;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.model.dto.inquiry.InquirySessionDTO;
import com.norridex.patient.module.account.MyInfo.MyInfoActivity;
import com.norridex.patient.module.doctorDetail.schedule.TimeSlot;
import com.norridex.patient.module.doctorDetail.schedule.TimeSlotAdapter;
import com.norridex.patient.module.doctorDetail.setting.DoctorSetActivity;
import com.norridex.patient.module.follow.FollowWebViewActivity;
import com.norridex.patient.module.followRegister.exception.ExceptionActivity;
import com.norridex.patient.module.inquiry.ConsultSubmit.ConsultSubmitActivity;
import com.norridex.patient.module.inquiry.chat.EChatActivity;
import com.norridex.patient.utils.AppUtils;
import com.norridex.patient.utils.ImageLoadUtils;
import com.norridex.patient.utils.LogUtils;
import com.norridex.patient.view.GridDividerDecoration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DoctorDetailActivity extends BasePatientBackActivity implements View.OnClickListener, DoctorDetailContract.DoctorDetailView {

    private ImageView photoView;
    private Button followButton;
    private TimeSlotAdapter outpatientAdapter;
    /**
     * Backing list shared with outpatientAdapter; initData fills it only when the doctor has
     * outpatient times.
     */
    private List<TimeSlot> outpatientItems;

    private Doctor doctor;
    private boolean fromWebView;
    private boolean fromDoctorList;
    /**
     * True when the "type" extra is 1; on the web-view entry path it hides the settings icon.
     */
    private boolean isType1;
    private RecyclerView consultingList;
    private DoctorDetailContract.DoctorDetailPresenter presenter;
    /**
     * Taken once in initView; the authentication check and the name and id card fallbacks use this
     * copy.
     */
    private UserInfo user;


    @Override
    protected void initView() {
        // 通过Intent传递参数：
        //  t:  doctor
        //  b:  doctorDetailFromWebView
        //  b:  doctorDetailListDoctor    是否为医生列表页面显示的数据
        user = app.getUserInfo();
        Intent intent = getIntent();
        // initData dereferences doctor without a check, so this extra must be present.
        doctor = intent.getParcelableExtra("doctor");
        fromWebView = intent.getBooleanExtra("doctorDetailFromWebView", false);
        fromDoctorList = intent.getBooleanExtra("doctorDetailListDoctor", false);
        isType1 = intent.getIntExtra("type", 0) == 1;
        LogUtils.logVerbose(tag, "-------------mDoctor = " + doctor);

        // The activity is both the presenter's context and its view.
        presenter = new DoctorDetailPresenterImpl(this, this);
        outpatientItems = new ArrayList<>();
    }

    @Override
    protected void initData(Bundle bundle) {

        setContentView(R.layout.activity_doctor_detail);
        setTitleRes(R.string.doctor_detail_title);
        getLeftImage().setOnClickListener(this);

        photoView = findViewById(R.id.img_detail_photo);
        // Loads the thumbnail for headUrl, with default_photo as the fallback image.
        ImageLoadUtils.loadHeadImageWithDefault(context, photoView,
                ThumbnailPaths.getThumbnailUrl(doctor.headUrl), R.drawable.default_photo);
        findViewById(R.id.img_detail_photo).setOnClickListener(this);

        TextView tv_name=findViewById(R.id.tv_detail_name);
        TextView tv_position=findViewById(R.id.tv_detail_position);
        TextView tv_dept=findViewById(R.id.tv_detail_dept);
        TextView tv_hospital=findViewById(R.id.tv_detail_hospital);
        TextView tv_user_id=findViewById(R.id.tv_detail_user_id);
        TextView tv_specialty=findViewById(R.id.tv_detail_specialty);

        tv_position.setText(doctor.position);
        tv_name.setText(doctor.name);
        tv_dept.setText(doctor.deptName);
        tv_hospital.setText(doctor.hospitalName);
        tv_user_id.setText(getString(R.string.norridex_id_dr, doctor.userId));
        tv_specialty.setText(doctor.specialty);
        Button btn_consult = findViewById(R.id.btn_consult);
        btn_consult.setOnClickListener(this);
        // The consult button shows only when serviceIsOpen is 1.
        btn_consult.setVisibility(doctor.serviceIsOpen==1?View.VISIBLE:View.GONE);
        // Without outpatient times the whole timetable section is hidden and consultingList stays
        // null.
        if(StringUtil.isNotEmpty(doctor.outpatientTime)){
            consultingList = findViewById(R.id.consulting_list);
            // Eight columns, matched by the divider decoration's column count.
            consultingList.setLayoutManager(new GridLayoutManager(this, 8));
            consultingList.addItemDecoration(new GridDividerDecoration(context, 8));
            outpatientAdapter = new TimeSlotAdapter(outpatientItems);
            // Items are added before setAdapter, so the grid sees them on first layout without a
            // notify call.
            outpatientItems.addAll(TimeSlot.buildTimeSlots(doctor.outpatientTime));
            consultingList.setAdapter(outpatientAdapter);
        }else{
            findViewById(R.id.layout_outTime).setVisibility(View.GONE);
        }

        followButton = findViewById(R.id.btn_detail_follow);
        // The follow button gets a click listener only when the screen was not opened from a web
        // view.
        if (!fromWebView) {
            ThrottleClicks.bind(followButton,this);
            // status is a boxed Byte, so a null status throws NullPointerException on byteValue.
            // Value 1 hides the follow button and shows the settings icon, 2 hides the button
            // only, and any other value offers registration.
            if (doctor.status.byteValue() == 1) {       // 慢病跟踪随访关系已存在
                followButton.setText(R.string.btn_follow_recovery);
                followButton.setVisibility(View.GONE);
                ThrottleClicks.bind(setRightImage(R.drawable.selector_more),this);
            } else if (doctor.status.byteValue() == 2) {  // 随访关系入组申请已提交
                followButton.setText(R.string.btn_follow_recovery);
                followButton.setVisibility(View.GONE);
            } else {                                    // 随访关系尚未建立
                followButton.setText(R.string.btn_follow_register);
            }
        } else {
            // From a web view the follow button is always hidden, and the settings icon shows
            // unless type is 1.
            if(!isType1){
                ThrottleClicks.bind(setRightImage(R.drawable.selector_more),this);
            }
            followButton.setVisibility(View.GONE);
        }

        // Opened from the doctor list, the follow button is hidden whatever the status.
        if (fromDoctorList) {
            followButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_detail_follow:// 建立随访关系
                onFollowClick();
                break;
            case R.id.btn_consult:// 发起咨询
                // The service id is Constants.Defaults.initial; the presenter's answer comes back
                // in onInquiryPrice or onRecordSubmitted.
                presenter.submitInquiry(doctor, Constants.Defaults.initial);
                break;
            case R.id.img_activity_left:
                finish();
                break;
            // The settings screen receives the doctor id, the follow-up relation id and the
            // doctor's name.
            case R.id.img_activity_right:// 随访关系设置
                Bundle data = new Bundle();
                data.putLong("doctorId", doctor.userId);
                data.putLong("followupRelationId", doctor.followupRelationId);
                data.putString("doctorName", doctor.name);
                openActivity(DoctorSetActivity.class, data);
                break;
            case R.id.img_detail_photo:
                // 展示头像大图
                ServerInfo serverInfo = app.getServerInfo();
                StringBuilder url = new StringBuilder("http://");
                url.append(serverInfo.fileAccessIp).append(":").append(serverInfo.fileAccessPort)
                        .append("/").append(doctor.headUrl);
                Intent intent = new Intent(context, PortraitPreviewActivity.class);
                intent.putExtra("picturePath", url.toString());
                context.startActivity(intent);
                // Replaces the default window animation with the fade pair for the preview.
                overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
                break;
            default:
                break;
        }
    }

    /**
     * 【关注】按钮点击事件
     */
    private void onFollowClick() {
        // Status 1 or 2 opens the follow-up detail page, e.g. hospitalId 3, relation 7 and doctor
        // 9 append recover_detail?hid=3&rid=7&did=9 to the base H5 address.
        if (doctor.status.byteValue() == 1 || doctor.status.byteValue() == 2) {
            // 随访关系已存在，跳转到随访详情页面
            StringBuilder htmlUrl = AppUtils.buildH5Url(app.getServerInfo());
            htmlUrl.append("recover_detail").append("?hid=").append(doctor.hospitalId)
                    .append("&rid=").append(doctor.followupRelationId)
                    .append("&did=").append(doctor.userId);
            Bundle bundle = new Bundle();
            bundle.putString("webViewUrl", htmlUrl.toString());
            openActivity(FollowWebViewActivity.class, bundle);
        } else {
            // authStatus 0 sends the user to MyInfoActivity with whereFrom set to 1 instead of
            // loading patient info.
            if (user.authStatus == 0) {             // 未认证，跳转到"我的信息"页
                Bundle bundle = new Bundle();
                bundle.putInt("whereFrom", 1);
                openActivity(MyInfoActivity.class, bundle);
            } else {                                // 已认证
                // 获取就诊人信息（是否住院患者、就诊人姓名、就诊人身份证）
                presenter.loadPatientInfo(doctor.userId);
            }
        }
    }

    @Override
    public void onPatientInfo(JSONObject patientInfo){
        // A null patientInfo gives inp 0 and an empty name and id card, which then fall back to
        // the signed-in user's own name and id card.
        int inp = 0;
        if (patientInfo != null)
            inp = patientInfo.getIntValue("inp");
        String patientName = patientInfo != null ? patientInfo.getString("patientName") : "";
        String patientIdCard = patientInfo != null ? patientInfo.getString("patientIdCard") : "";
        if (StringUtil.isEmpty(patientName)) patientName = user.name;
        if (StringUtil.isEmpty(patientIdCard)) patientIdCard = user.idCard;
        // Cooperation hospitals go to ExceptionActivity with type 1 and the resolved patient
        // details instead of the web page.
        if (doctor.cooperationHospital) {
            Bundle data = new Bundle();
            data.putParcelable("doctor", doctor);
            data.putString("patientName", patientName);
            data.putString("patientIdCard", patientIdCard);
            data.putInt("type", 1);
            data.putInt("inp", inp);
            openActivity(ExceptionActivity.class, data);
        } else {
            // 跳转至编辑病例H5页面
            StringBuilder htmlUrl = AppUtils.buildH5Url(app.getServerInfo());
            try {
                // The URL carries the inp read above. Only the name is URL-encoded, so a space becomes
                // "+"; the id card is appended as is.
                htmlUrl.append("edit_case").append("?did=").append(doctor.userId)
                        .append("&idc=").append(patientIdCard)
                        .append("&inp=").append(inp)
                        .append("&pname=").append(URLEncoder.encode(patientName, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform supports UTF-8, so this branch is not expected to run.
                e.printStackTrace();
            }
            Bundle bundle = new Bundle();
            bundle.putString("webViewUrl", htmlUrl.toString());
            openActivity(FollowWebViewActivity.class, bundle);
        }
    }

    @Override
    public void onInquiryPrice(int price, String inquiryAlert, Doctor doctor) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("doctor", doctor);
        bundle.putInt("price", price);
        bundle.putString(Constants.DataKeys.alertTextKey, inquiryAlert);

        // finish only schedules the close, so the start on the next line still runs and this
        // screen leaves the back stack.
        finish();
        openActivity(ConsultSubmitActivity.class, bundle);

    }

    @Override
    public void onRecordSubmitted(String id) {
        // The presenter passes the existing inquiry's id, taken from the response desc, so its
        // session is loaded instead of a new payment.
        presenter.loadInquirySession(id);
    }

    @Override
    public void onSessionReady(InquirySessionDTO newSession) {
        MainApplication app = MainApplication.getInstance();
        ServerInfo serverInfo = app.getServerInfo();

        Bundle bundle = new Bundle();
        bundle.putLong("receiverId", newSession.drId);
        bundle.putString("receiverName", newSession.drName);
        // Photo paths are joined to the file host with a slash, e.g. host H and photo p.jpg give
        // H/p.jpg.
        String receiverPhoto = serverInfo.getFileAccessHost() + "/" + newSession.photo;
        bundle.putString("receiverPhoto", receiverPhoto);
        bundle.putLong("inquiryId", newSession.inquiryId);
        bundle.putInt("inquiryStatus", newSession.status);
        // Fixed service label passed to the chat screen.
        bundle.putString("serviceName", "图文咨询");

        // 提供发送者头像
        String senderHeadPhoto = serverInfo.getFileAccessHost() + "/" + app.getUserInfo().headUrl;
        bundle.putString("senderHeadPhoto", senderHeadPhoto);

        openActivity(EChatActivity.class, bundle);
    }

}
