/*
 * Collects a hospital print-case application and sends it through ApplyInfoPresenter, in a mode
 * chosen by the whereFrom intent extra. Modes 0 and 1 start a new application with a fresh
 * PrintSubmitDTO, and any other value resubmits a DTO passed in the intent. submitInfo is the
 * shared state: the upload screens, showSubmitInfo, saveDraft and the submit methods all read and
 * write it, and showSubmitInfo may replace it outright. initView must run before initData, because
 * initData uses the presenter and submitInfo created there. When a patient has several admissions,
 * the date picker's ticked indices are kept in dateCheckStates and later pick the matching entries
 * from the other comma-separated patient fields.
 */
package com.norridex.patient.module.printerCase.applyInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.lib.commom.view.LabelInputView;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.base.Constants;
import com.norridex.patient.model.dto.HospitalItem;
import com.norridex.patient.model.dto.print.PrintPatientInfo;
import com.norridex.patient.model.dto.print.PrintSubmitDTO;
import com.norridex.patient.model.dto.print.PrintVal;
import com.norridex.patient.module.printerCase.enter.PrintEnterActivity;
import com.norridex.patient.module.printerCase.orderDetail.PrintOrderDetailActivity;
import com.norridex.patient.module.printerCase.selectIdentity.SelectIdentityActivity;
import com.norridex.patient.module.printerCase.selectProxy.SelectProxyActivity;
import com.norridex.patient.module.printerCase.setting.PrintSettingActivity;
import com.norridex.patient.utils.AppUtils;
import com.norridex.patient.utils.ImageLoadUtils;
import com.norridex.patient.view.AdmissionDateDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 填写申请信息
 */
public class FillApplyInfoActivity extends BasePatientBackActivity implements View.OnClickListener, ApplyInfoContract.View {
    private LabelInputView hospitalInput;
    private LabelInputView userIdInput;
    private LabelInputView nameInput;
    private LabelInputView idCardInput;
    private LabelInputView departInput;
    private LabelInputView cureNoInput;
    private LabelInputView areaInput;
    private LabelInputView bedInput;
    private LabelInputView dateInput;

    private ImageView identityFrontImage;
    private ImageView identityBackImage;
    private ImageView proxyImage;
    private ImageView idFlagImage;
    private ImageView proxyFlagImage;

    private TextView proxyNotice;
    private TextView idNotice;
    private ApplyInfoContract.Presenter presenter;

    /**
     * 打印信息实体
     */
    private PrintPatientInfo patientInfo;
    /**
     * The DTO that every image pick, submit and draft writes into. It is created or read in
     * initView and may be swapped for the server's copy in showSubmitInfo.
     */
    private PrintSubmitDTO submitInfo;

    /**
     * 0 loads the server's current order, 1 fills the form from patientInfo, and any other value
     * is a resubmission. onSubmitSuccess further distinguishes 2 from 3.
     */
    private int whereFrom;
    //选中的入院时间
    private String selectedAdmissionTime;
    
    /**
     * Ticked state per index of the comma-separated admission times, as saved by the picker. It
     * stays null until the picker is saved once, and in that case submitNewApplication sends the
     * patient fields whole.
     */
    private Map<Integer,Boolean> dateCheckStates;

    //实体字段拼接
    private String admitNoValue;
    /**
     * These hold the index-filtered values built in submitNewApplication just before they are
     * copied into submitInfo.
     */
    private String wardNameValue;
    private String bedValue;
    private String selectedDepartName;

    /**
     * Reads the mode and patient info from the intent. New applications (mode 0 or 1) also hand
     * the hospital list to the presenter and start from an empty DTO, while a resubmission takes
     * its DTO from the printSubmit extra.
     */
    @Override
    protected void initView() {
        setSwipeEnabled(false);
        presenter = new ApplyInfoPresenter(this);
        whereFrom = getIntent().getIntExtra("whereFrom", 0);
        patientInfo = (PrintPatientInfo) getIntent().getSerializableExtra("printPatientInfo");
        if (whereFrom == 0 || whereFrom == 1) {
            List<HospitalItem> hospitalList = getIntent().getParcelableArrayListExtra(Constants.DataKeys.hospitalListKey);
            presenter.setHospitalList(hospitalList);
            submitInfo = new PrintSubmitDTO();
        } else {
            submitInfo = (PrintSubmitDTO) getIntent().getSerializableExtra("printSubmit");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fill_apply_info);
        getLeftImage().setOnClickListener(this);
        setTitleRes(R.string.print_case_apply_title);
        Button btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

        hospitalInput = findViewById(R.id.input_select_hospital);
        departInput = findViewById(R.id.input_departName);
        // Prefills the hospital from the first list entry. Its id goes into the view's tag, where
        // saveDraft reads it back as a Long.
        HospitalItem hospitalItem = presenter.getSelectedHospital();
        if (hospitalItem != null) {
            hospitalInput.setText(hospitalItem.getHospitalName());
            hospitalInput.setTag(hospitalItem.getHospitalId());
        }

        nameInput = findViewById(R.id.input_name);
        userIdInput = findViewById(R.id.input_userId);
        idCardInput = findViewById(R.id.input_idCard);

        proxyNotice = findViewById(R.id.tv_notice_proxy);
        idNotice = findViewById(R.id.tv_notice_id);

        cureNoInput = findViewById(R.id.input_cureNo);
        cureNoInput.setKeyListener(getString(R.string.digits_num_latter));

        areaInput = findViewById(R.id.input_area);
        bedInput = findViewById(R.id.input_bedNo);
        bedInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        dateInput = findViewById(R.id.input_date);
        // Both the right icon and the field itself open the picker, and only when patientInfo has
        // an admission time string to choose from.
        dateInput.iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (patientInfo != null && patientInfo.getAdmissionTime() != null) {
                    showAdmitDatePicker();
                }
            }
        });
        dateInput.addClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (patientInfo != null && patientInfo.getAdmissionTime() != null) {
                    showAdmitDatePicker();
                }
            }
        });

        //获取身份证图片
        View layout_identity = findViewById(R.id.layout_identity);
        layout_identity.setOnClickListener(this);

        identityFrontImage = findViewById(R.id.iv_identity_front);
        identityBackImage = findViewById(R.id.iv_identity_back);

        //获取授权委托书图片
        View layout_proxy = findViewById(R.id.layout_proxy);
        layout_proxy.setOnClickListener(this);

        proxyImage = findViewById(R.id.iv_proxy);
        idFlagImage = findViewById(R.id.iv_id_flag);
        proxyFlagImage = findViewById(R.id.iv_proxy_flag);


        // Mode 0 asks the server for the current order, and the reply comes back through
        // showSubmitInfo.
        if (whereFrom == 0) {
            presenter.loadSubmitInfo();
        } else if (whereFrom == 1) {
            // Mode 1 shows the patient record read-only. AppUtils.removeDuplicateItems is applied
            // to the comma-list fields before they are displayed.
            if (patientInfo != null) {
                hospitalInput.setEditable(false);
                nameInput.setEditable(false);
                departInput.setEditable(false);
                cureNoInput.setEditable(false);
                bedInput.setEditable(false);
                areaInput.setEditable(false);
                hospitalInput.setText(patientInfo.getEntName());
                departInput.setText(AppUtils.removeDuplicateItems(patientInfo.getDepartName()));
                nameInput.setText(patientInfo.getAccountName());
                cureNoInput.setText(AppUtils.removeDuplicateItems(patientInfo.getAdmitNo()));
                bedInput.setText(AppUtils.removeDuplicateItems(patientInfo.getBed()));
                areaInput.setText(AppUtils.removeDuplicateItems(patientInfo.getWardName()));
                idCardInput.setText(patientInfo.getUserIdcard());
            }
        } else {
            // A resubmission locks the record fields and shows a verify flag on each document
            // group. The earlier images are loaded from the paths in the DTO.
            idFlagImage.setVisibility(View.VISIBLE);
            proxyFlagImage.setVisibility(View.VISIBLE);
            hospitalInput.setEditable(false);
            cureNoInput.setEditable(false);
            bedInput.setEditable(false);
            areaInput.setEditable(false);
            dateInput.setEditable(false);
            hospitalInput.setText(submitInfo.getEntName());
            cureNoInput.setText(AppUtils.removeDuplicateItems(submitInfo.getAdmitNo()));
            bedInput.setText(AppUtils.removeDuplicateItems(submitInfo.getBed()));
            areaInput.setText(AppUtils.removeDuplicateItems(submitInfo.getWardName()));
            dateInput.setText(AppUtils.formatDateItems(submitInfo.getAdmissionTime()));
            idCardInput.setText(app.getUserInfo().idCard);
            userIdInput.setText(submitInfo.getUserId());
            nameInput.setText(submitInfo.getPatientName());
            btn_next.setText(getString(R.string.print_resubmit));
            idNotice.setVisibility(View.GONE);
            proxyNotice.setVisibility(View.GONE);
            ImageLoadUtils.loadRoundedImage(context, identityFrontImage, submitInfo.getIdcardFront());
            ImageLoadUtils.loadRoundedImage(context, identityBackImage, submitInfo.getIdcardBack());
            ImageLoadUtils.loadRoundedImage(context, proxyImage, submitInfo.getPowerOfAttorney());
            // verifyInfo decides which documents were rejected: 0 means the ID card, 1 the power
            // of attorney, and anything else both. Rejected paths are cleared, so
            // resubmitApplication refuses to send until a new image is chosen. In cases 0 and 1
            // the accepted group's layout is disabled, so that document cannot be replaced.
            int verifyInfo = submitInfo.getVerifyInfo();
            if (verifyInfo == 0) {
                idFlagImage.setImageResource(R.mipmap.icon_verify_error);
                proxyFlagImage.setImageResource(R.mipmap.icon_verify_ok);
                submitInfo.setIdcardFront(null);
                submitInfo.setIdcardBack(null);
                layout_proxy.setEnabled(false);
            } else if (verifyInfo == 1) {
                idFlagImage.setImageResource(R.mipmap.icon_verify_ok);
                proxyFlagImage.setImageResource(R.mipmap.icon_verify_error);
                submitInfo.setPowerOfAttorney(null);
                layout_identity.setEnabled(false);
            } else {
                idFlagImage.setImageResource(R.mipmap.icon_verify_error);
                proxyFlagImage.setImageResource(R.mipmap.icon_verify_error);
                submitInfo.setIdcardFront(null);
                submitInfo.setIdcardBack(null);
                submitInfo.setPowerOfAttorney(null);
            }
        }
        // The ID number is never typed in any mode. It comes only from patientInfo, the user info
        // or the loaded DTO.
        idCardInput.setEditable(false);
    }

    /**
     * 实例化入院信息Dialog
     */
    private void showAdmitDatePicker() {
        // Opens the admission dialog over patientInfo's admission time string. On save, both the
        // value to submit and the text to show are rebuilt from the ticked map.
        AdmissionDateDialog dialog = new AdmissionDateDialog(
                context, R.style.song_option_dialog, patientInfo.getAdmissionTime(), new AdmissionDateDialog.OnSaveListener() {
            @Override
            public void onSave(Map<Integer, Boolean> map_click) {
                // The map is stored before branching so that submitNewApplication can later filter
                // the other fields by the same indices.
                dateCheckStates = map_click;
                String showTime = "";
                selectedAdmissionTime = patientInfo.getAdmissionTime();

                List<String> dateList = new ArrayList<String>();
                // With a single admission, the full time string is kept for submission and only
                // its yyyy-MM-dd date part is shown.
                if(!selectedAdmissionTime.contains(",")){
                    dateInput.setText(StringUtil.convertDateFormat(selectedAdmissionTime,"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                }else {
                    //多个入院时间时，拼接选中的每一项
                    selectedAdmissionTime = "";
                    // Entries are joined in the map's iteration order, and each key must be a
                    // valid index into the split list. For times A,B,C with {0:true, 1:false,
                    // 2:true}, the value sent becomes A,C and the field shows both dates as
                    // yyyy-MM-dd separated by a space. If nothing is ticked, both the value and
                    // the field text end up empty.
                    String[] array = patientInfo.getAdmissionTime().split(",");
                    dateList = Arrays.asList(array);
                    for (Map.Entry<Integer, Boolean> entry : map_click.entrySet()) {
                        if (entry.getValue() == true) {
                            selectedAdmissionTime = selectedAdmissionTime + dateList.get(entry.getKey())+",";
                            showTime = showTime + StringUtil.convertDateFormat(dateList.get(entry.getKey()), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")+ " ";
                        }
                    }
                    //去掉显示文本末尾的空格
                    if(showTime.lastIndexOf(" ")!= -1){
                        showTime = showTime.substring(0, showTime.lastIndexOf(" "));
                    }
                    //传输给后台的去除最后的逗号
                    if(selectedAdmissionTime.lastIndexOf(",") != -1){
                        selectedAdmissionTime = selectedAdmissionTime.substring(0, selectedAdmissionTime.lastIndexOf(","));
                    }
                    dateInput.setText(showTime);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left:
                onBackPressed();
                break;
            case R.id.layout_identity://选择身份文件
                Bundle bundle = new Bundle();
                bundle.putString(Constants.DataKeys.identityFrontPathKey, submitInfo.getIdcardFront());
                bundle.putString(Constants.DataKeys.identityBackPathKey, submitInfo.getIdcardBack());
                // Request codes 1 and 2 tie each upload screen to its branch in onActivityResult.
                // The current paths are passed along so the screen can start from them.
                openActivityForResult(SelectIdentityActivity.class, 1, bundle);
                break;
            case R.id.layout_proxy://选择代办委托书
                Bundle data = new Bundle();
                data.putString(Constants.DataKeys.proxyBookPathKey, submitInfo.getPowerOfAttorney());
                openActivityForResult(SelectProxyActivity.class, 2, data);
                break;
            case R.id.btn_next:
                // Modes 0 and 1 submit a new application, and every other mode resubmits.
                if (whereFrom == 0 || whereFrom == 1) {
                    submitNewApplication();
                } else {
                    resubmitApplication();
                }
                break;
        }
    }

    /**
     * 重新提交申请信息
     */
    private void resubmitApplication() {
        // Only the front ID path and the power of attorney are checked here; the back ID path is
        // not.
        if (StringUtil.isEmpty(submitInfo.getIdcardFront())) {
            showToast("请重新上传身份证照", Toast.LENGTH_SHORT);
            return;
        }
        if (StringUtil.isEmpty(submitInfo.getPowerOfAttorney())) {
            showToast("请重新上传代办委托书", Toast.LENGTH_SHORT);
            return;
        }
        presenter.resubmitApplyInfo(submitInfo);
    }

    //任一项未填写时返回true
    private boolean hasUnsavedChanges() {
        // Starts at true and becomes false only when user id, name, ID number, admission number,
        // ward, bed and date are all non-blank and all three image paths are set. It therefore
        // reports an incomplete form, and onBackPressed uses it to decide whether to confirm
        // before leaving.
        boolean result = true;
        String userId = userIdInput.getText();
        if (!StringUtil.isBlank(userId)) {
            String patientName = nameInput.getText();
            if (!StringUtil.isBlank(patientName)) {
                String idcardNum = "" + idCardInput.getText();
                if (!StringUtil.isBlank(idcardNum)) {
                    String cureNo = cureNoInput.getText();
                    if (!StringUtil.isBlank(cureNo)) {
                        String areaNo = areaInput.getText();
                        if (!StringUtil.isBlank(areaNo)) {
                            String bedNo = bedInput.getText();
                            if (!StringUtil.isBlank(bedNo)) {
                                String date = dateInput.getText();
                                if (!StringUtil.isBlank(date)) {
                                    if (!StringUtil.isBlank(submitInfo.getIdcardFront())
                                            && !StringUtil.isBlank(submitInfo.getIdcardBack())
                                            && !StringUtil.isBlank(submitInfo.getPowerOfAttorney())) {
                                        result = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 提交第一次申请信息
     */
    private void submitNewApplication() {
        String date = dateInput.getText();
        // Validation stops at the first failing check and shows a toast. The checks run in order:
        // date, then both ID images, then the power of attorney.
        if (StringUtil.isEmpty(date)) {
            showToast("请选择入院时间", Toast.LENGTH_SHORT);
            return;
        }
        if (StringUtil.isEmpty(submitInfo.getIdcardFront()) || StringUtil.isEmpty(submitInfo.getIdcardBack())) {
            showToast("请上传身份证", Toast.LENGTH_SHORT);
            return;
        }
        if (StringUtil.isEmpty(submitInfo.getPowerOfAttorney())) {
            showToast("请上传代办委托书", Toast.LENGTH_SHORT);
            return;
        }
        // Name and ID number come from patientInfo rather than from the input fields, so
        // patientInfo must be non-null here. The user id comes from the logged-in user info.
        submitInfo.setPatientName(patientInfo.getAccountName());
        submitInfo.setIdCardNum(patientInfo.getUserIdcard());
        submitInfo.setUserId(""+app.getUserInfo().userId);
        submitInfo.setEntId(201331164L);
        // selectedAdmissionTime stays null until the picker is saved; in that case the DTO keeps
        // whatever admission time it already had.
        if (selectedAdmissionTime != null) {
            submitInfo.setAdmissionTime(selectedAdmissionTime);
        }
        // Each comma list is filtered by the picker's ticked indices so that its entries line up
        // with the chosen admission times. For admitNo x,y,z and {1:true}, the value sent is y. A
        // value without a comma, or a form with no saved picker state, is sent unchanged.
        admitNoValue = patientInfo.getAdmitNo();
        if(admitNoValue != null && dateCheckStates != null && admitNoValue.contains(",")){
            admitNoValue = "";
            String [] array = patientInfo.getAdmitNo().split(",");
            List<String> dateList = Arrays.asList(array);
            for (Map.Entry<Integer, Boolean> entry : dateCheckStates.entrySet()) {
                if (entry.getValue() == true) {
                    admitNoValue = admitNoValue + dateList.get(entry.getKey()) + ",";
                }
            }
            //传输给后台的去除最后的逗号
            if(admitNoValue.lastIndexOf(",") != -1){
                admitNoValue = admitNoValue.substring(0, admitNoValue.lastIndexOf(","));
            }
        }
        // The same index filtering is applied to the ward name.
        wardNameValue = patientInfo.getWardName();
        if(wardNameValue != null && dateCheckStates != null && wardNameValue.contains(",")){
            wardNameValue = "";
            String [] array = patientInfo.getWardName().split(",");
            List<String> dateList = Arrays.asList(array);
            for (Map.Entry<Integer, Boolean> entry : dateCheckStates.entrySet()) {
                if (entry.getValue() == true) {
                    wardNameValue = wardNameValue + dateList.get(entry.getKey()) + ",";
                }
            }
            //传输给后台的去除最后的逗号
            if(wardNameValue.lastIndexOf(",") != -1){
                wardNameValue = wardNameValue.substring(0, wardNameValue.lastIndexOf(","));
            }
        }
        // The same index filtering is applied to the bed.
        bedValue = patientInfo.getBed();
        if(bedValue != null && dateCheckStates != null && bedValue.contains(",")){
            bedValue = "";
            String [] array = patientInfo.getBed().split(",");
            List<String> dateList = Arrays.asList(array);
            for (Map.Entry<Integer, Boolean> entry : dateCheckStates.entrySet()) {
                if (entry.getValue() == true) {
                    bedValue = bedValue + dateList.get(entry.getKey()) + ",";
                }
            }
            //传输给后台的去除最后的逗号
            if(bedValue.lastIndexOf(",") != -1){
                bedValue = bedValue.substring(0, bedValue.lastIndexOf(","));
            }
        }
        // The same index filtering is applied to the department name.
        selectedDepartName = patientInfo.getDepartName();
        if(selectedDepartName != null && dateCheckStates != null && selectedDepartName.contains(",")){
            selectedDepartName = "";
            String [] array = patientInfo.getDepartName().split(",");
            List<String> dateList = Arrays.asList(array);
            for (Map.Entry<Integer, Boolean> entry : dateCheckStates.entrySet()) {
                if (entry.getValue() == true) {
                    selectedDepartName = selectedDepartName + dateList.get(entry.getKey()) + ",";
                }
            }
            //传输给后台的去除最后的逗号
            if(selectedDepartName.lastIndexOf(",") != -1){
                selectedDepartName = selectedDepartName.substring(0, selectedDepartName.lastIndexOf(","));
            }
        }
        // These overwrite any values loaded earlier by showSubmitInfo.
        submitInfo.setAdmitNo(admitNoValue);
        submitInfo.setWardName(wardNameValue);
        submitInfo.setBed(bedValue);
        submitInfo.setDepartName(selectedDepartName);
        presenter.submitApplyInfo(submitInfo);
    }

    /**
     * Copies the current field text into submitInfo and stores it as Gson JSON in preferences
     * under the user id followed by FillApplyInfo. Each user therefore has one draft slot, and a
     * later save overwrites it.
     */
    private void saveDraft() {
        String userId = userIdInput.getText();
        String patientName = nameInput.getText();
        String idcardNum = "" + idCardInput.getText();
        // The cast needs the tag to hold a Long or null.
        Long entId = (Long) hospitalInput.getTag();
        String cureNo = cureNoInput.getText();
        String areaNo = areaInput.getText();
        String bedNo = bedInput.getText();
        String date = dateInput.getText();
        submitInfo.setPatientName(patientName);
        submitInfo.setIdCardNum(idcardNum);
        submitInfo.setUserId(userId);
        submitInfo.setEntId(entId);
        submitInfo.setAdmitNo(cureNo);
        submitInfo.setWardName(areaNo);
        submitInfo.setBed(bedNo);
        // The displayed date text is stored rather than selectedAdmissionTime, so several dates
        // are saved space-separated in yyyy-MM-dd form.
        submitInfo.setAdmissionTime(date);
        Gson gs = new Gson();
        String objectStr = gs.toJson(submitInfo);
        StringUtil.putPref(context, app.getUserInfo().userId + "FillApplyInfo", objectStr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 200 marks a completed selection, and any other code leaves submitInfo and
        // the images untouched. A new selection hides that group's verify flag and notice.
        if (requestCode == 1 && resultCode == 200) {
            String identityFront = data.getStringExtra(Constants.DataKeys.identityFrontPathKey);
            String identityBack = data.getStringExtra(Constants.DataKeys.identityBackPathKey);
            submitInfo.setIdcardFront(identityFront);
            submitInfo.setIdcardBack(identityBack);
            idFlagImage.setVisibility(View.GONE);
            ImageLoadUtils.loadRoundedImage(context, identityFrontImage, identityFront);
            ImageLoadUtils.loadRoundedImage(context, identityBackImage, identityBack);
            idNotice.setVisibility(View.GONE);
        } else if (requestCode == 2 && resultCode == 200) {
            String proxyPath = data.getStringExtra(Constants.DataKeys.proxyBookPathKey);
            submitInfo.setPowerOfAttorney(proxyPath);
            proxyFlagImage.setVisibility(View.GONE);
            ImageLoadUtils.loadRoundedImage(context, proxyImage, proxyPath);
            proxyNotice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The confirm dialog appears only for a new application whose form is incomplete. The
        // draft is saved as soon as the dialog shows, before the user picks OK or Cancel, and only
        // OK finishes the screen.
        if ((whereFrom == 0 || whereFrom == 1) && hasUnsavedChanges()) {
            MessageDialog dialog = DialogHelper.newLoadingDialog(context);
            dialog.setTitleText("提示").setContentText("是否确认放弃本次编辑？")
                    .setOkButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .setCancelButton("取消", null);
            dialog.show();
            saveDraft();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Passes the print list, the hospital and order ids, and submitInfo's recipient fields to the
     * settings screen. It then saves a draft and finishes this screen.
     */
    @Override
    public void navigateToPrintSetting(PrintVal printVal, Long entId) {
        //传入收件人信息
        Bundle bundle = new Bundle();
        // The cast requires getPrintList to return an ArrayList.
        bundle.putParcelableArrayList(Constants.DataKeys.printListKey, (ArrayList<? extends Parcelable>) printVal.getPrintList());
        bundle.putLong("hospitalId", entId);
        bundle.putLong("orderId", printVal.getOrderId());
        bundle.putString("region_province", submitInfo.getRecipientProvince());
        bundle.putString("region_city", submitInfo.getRecipientCity());
        bundle.putString("regionInfo", submitInfo.getRecipientAddress());
        bundle.putString("addr_name", submitInfo.getRecipientPeople());
        bundle.putString("addr_mobile", submitInfo.getRecipientMobile());
        saveDraft();
        openActivity(PrintSettingActivity.class, bundle);
        finish();
    }

    @Override
    public void showSubmitInfo(PrintSubmitDTO printSubmitDTO) {
        // A DTO without an entName is treated as having no current order and leaves the form as it
        // is. Otherwise it replaces submitInfo, so later image picks and submits write into the
        // loaded order, and the entId tag lets saveDraft read the id back.
        if (printSubmitDTO != null && !StringUtil.isEmpty(printSubmitDTO.getEntName())) {
            submitInfo = printSubmitDTO;
            userIdInput.setText(printSubmitDTO.getUserId());
            nameInput.setText(printSubmitDTO.getPatientName());
            idCardInput.setText(printSubmitDTO.getIdCardNum());
            hospitalInput.setText(printSubmitDTO.getEntName());
            hospitalInput.setText(printSubmitDTO.getEntName());
            hospitalInput.setTag(printSubmitDTO.getEntId());
            cureNoInput.setText(printSubmitDTO.getAdmitNo());
            areaInput.setText(printSubmitDTO.getWardName());
            bedInput.setText(printSubmitDTO.getBed());
            dateInput.setText(printSubmitDTO.getAdmissionTime());

            idNotice.setVisibility(View.GONE);
            proxyNotice.setVisibility(View.GONE);
            ImageLoadUtils.loadRoundedImage(context, identityFrontImage, printSubmitDTO.getIdcardFront());
            ImageLoadUtils.loadRoundedImage(context, identityBackImage, printSubmitDTO.getIdcardBack());
            ImageLoadUtils.loadRoundedImage(context, proxyImage, printSubmitDTO.getPowerOfAttorney());
        }
    }

    @Override
    public void onSubmitSuccess() {
        // Mode 2 opens the order detail and mode 3 the print entry screen. For any other mode only
        // the toast shows, and this screen is not finished in any case.
        if (whereFrom == 2) {
            openActivity(PrintOrderDetailActivity.class);
        } else if (whereFrom == 3) {
            openActivity(PrintEnterActivity.class);
        }
        showToast("提交成功", Toast.LENGTH_SHORT);
    }
}
