/*
 * Shows the entry screen for binding a doctor, where each tappable element opens another screen:
 * the doctor search, the user's own QR code, the phone contact list or the QR scanner. The contact
 * and camera entries first request their runtime permission, and they open the next screen only
 * from onGranted. initData reads the userInfo that initView stores, so initView must have run
 * first.
 */
package com.norridex.patient.module.addDoctor;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridex.lib.commom.permission.XPermissionActivity;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.module.addDoctor.fromPhone.AddDoctorFromPhoneActivity;
import com.norridex.patient.module.addDoctor.fromServer.AddDoctorActivity;
import com.norridex.patient.module.qrCode.QRCodeActivity;
import com.norridex.patient.module.qrCode.qrscan.QRScanActivity;

/**
 * 绑定医生两种方式入口界面
 */
public class AddContactEntryActivity extends BasePatientBackActivity implements View.OnClickListener {
    private View phoneLayout, scanLayout;
    /**
     * Hidden during setup and given this activity as click listener.
     */
    private TextView searchText;
    private EditText searchEdit;
    private ImageView deleteButton;
    private UserInfo userInfo;

    @Override
    protected void initView() {
        // Cached for initData, which puts userInfo.userId into the ID label, so it must be set
        // before initData runs.
        userInfo = app.getUserInfo();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_doctor_entry);
        getLeftImage().setOnClickListener(this);
        setTitleRes(R.string.add_doctor_title);
        setSwipeEnabled(false);

        searchEdit = findViewById(R.id.et_search);
        // Because the field cannot take focus, tapping it shows no keyboard and the tap reaches
        // onClick, which opens the doctor search screen.
        searchEdit.setFocusable(false);  //设置输入框不可获取焦点
        searchEdit.setFocusableInTouchMode(false);  //可否编辑
        searchEdit.setOnClickListener(this);

        TextView tv_id = findViewById(R.id.tv_my_id);
        // Fills the my-ID format string with the user's id; tapping the label opens the QR code
        // screen.
        tv_id.setText(getString(R.string.add_doctor_my_id,userInfo.userId));
        tv_id.setOnClickListener(this);

        deleteButton = findViewById(R.id.img_search_delete);
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(this);

        searchText = findViewById(R.id.tv_search);
        searchText.setOnClickListener(this);
        searchText.setVisibility(View.GONE);
        scanLayout = findViewById(R.id.layout_from_scan);
        phoneLayout = findViewById(R.id.layout_from_phone);
        phoneLayout.setOnClickListener(this);
        scanLayout.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; ids without a case fall to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.img_activity_left:
                finish();
                break;
            case R.id.et_search:
                //查找医生
                openActivity(AddDoctorActivity.class);
                break;
            case R.id.tv_my_id:
                openActivity(QRCodeActivity.class);
                break;
            case R.id.layout_from_phone:
                // 显示手机通讯录
                checkPermissions(false,new String[]{Manifest.permission.READ_CONTACTS},new XPermissionActivity.PermissionHandler() {
                    @Override
                    public void onGranted() {
                        openActivity(AddDoctorFromPhoneActivity.class);
                    }
                    @Override
                    public String getPermissionName() {
                        // Bracketed permission label handed to the permission handler.
                        return "【通讯录】";
                    }
                });
                break;
            case R.id.layout_from_scan:
                // 打开扫描二维码或其他
                checkPermissions(false,new String[]{Manifest.permission.CAMERA},new XPermissionActivity.PermissionHandler() {
                    @Override
                    public void onGranted() {
                        openActivity(QRScanActivity.class);
                    }
                    @Override
                    public String getPermissionName() {
                        return "【相机】";
                    }
                });
                break;
            default:
                break;
        }
    }

}
