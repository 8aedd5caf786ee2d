/*
 * Collects a patient's case-copy details before submission. It shows the hospital and patient
 * carried in the incoming patientInfo and gathers identity-card photos; for proxy cases it also
 * gathers the proxy's name, card number, card photo and a signed authorisation. Each photo or
 * signature comes from a child activity launched for a result and is written into patientInfo in
 * onActivityResult. Changing the hospital goes through the presenter, whose showHospitals callback
 * opens a picker whose result also comes back here. The next button checks the fields and passes
 * patientInfo on to the submit screen.
 */
package com.norridex.patient.module.hospitalcase;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.lib.commom.activity.PhotoPreviewActivity;
import com.norridex.lib.commom.util.AppUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.GuideDialog;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.base.Constants;
import com.norridex.patient.model.ServerInfo;
import com.norridex.patient.model.dto.CopyCasePatientInfo;
import com.norridex.patient.model.dto.HospitalItem;
import com.norridex.patient.module.hospitalcase.authSignture.AuthSigntureActivity;
import com.norridex.patient.module.hospitalcase.identityAuth.IdentityAuthActivity;
import com.norridex.patient.module.hospitalcase.proxyAuth.ProxyAuthActivity;
import com.norridex.patient.module.hospitalcase.selectCureHospital.SelectCureHospitalActivity;
import com.norridex.patient.module.hospitalcase.submit.SynHospitalSubmitActivity;
import com.norridex.patient.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class SynHospitalCaseActivity extends BasePatientBackActivity implements View.OnClickListener ,HospitalCaseContract.View{
	private TextView hospitalText;
	private View patientCardLayout, proxyIdLayout, authSignLayout;
	private ImageView patientIdImage, proxyIdImage;
	private EditText patientIdCardInput;
	private EditText proxyNameInput;
	private EditText proxyIdCardInput;
	private ImageView authSignImage;
	/**
	 * Parcelable model read from the launching intent; every step on this screen reads and updates
	 * this one object, and it is what the submit screen receives.
	 */
	private CopyCasePatientInfo patientInfo;
	private HospitalCaseContract.Presenter presenter;
	@Override
	protected void initView() {


		//首次进入时显示页面导航
		int printRecordNum = AppUtils.getFirstRunValue(getApplicationContext(), "print_record");

		// The stored value for "print_record" is 0 only until the guide has been shown. It is
		// raised to 1 before the dialog opens, so on later launches the check fails and the guide
		// stays hidden.
		if(printRecordNum == 0) {
			//设置已经不是第一次导航了
			AppUtils.setFirstRunValue(getApplicationContext(), "print_record", ++printRecordNum);
			GuideDialog selectListdialog = new GuideDialog(SynHospitalCaseActivity.this, R.style.song_option_dialog, "print_record");
			selectListdialog.show();
		}
		//导航结束


		patientInfo = getIntent().getParcelableExtra("patientInfo");
         // The presenter keeps this activity both as its view and as its Context.
         presenter = new HospitalCasePresenter(this);
	}

	/**
	 * Reads patientInfo, which initView assigns, so initView must already have run or the field
	 * reads below fail.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_copy_hospical_case);
		setTitleRes(R.string.exception_get_cure_list);
		getLeftImage().setOnClickListener(this);
		hospitalText = findViewById(R.id.tv_hospital);
		hospitalText.setOnClickListener(this);
		proxyNameInput = findViewById(R.id.et_proxy_name);

		patientIdCardInput = findViewById(R.id.ed_idCard);
		proxyIdCardInput = findViewById(R.id.et_proxy_idcard);
		TextView hospitalText = findViewById(R.id.tv_hospital);
		TextView patientNameText = findViewById(R.id.tv_patient_name);
		TextView patientIdCardText = findViewById(R.id.tv_patient_id);
		patientIdImage = findViewById(R.id.iv_patient_id);
		patientIdImage.setOnClickListener(this);
		patientCardLayout = findViewById(R.id.layout_patient_card);
		patientCardLayout.setVisibility(View.GONE);
		proxyIdImage = findViewById(R.id.iv_proxy_id);
		proxyIdImage.setOnClickListener(this);
		proxyIdLayout = findViewById(R.id.layout_proxy_id);
		authSignLayout = findViewById(R.id.layout_auth_sign);
		authSignImage = findViewById(R.id.iv_auth_sign);
		authSignImage.setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);

		// 填入数据
		hospitalText.setText(patientInfo.getHospitalName());
		patientNameText.setText(patientInfo.getPatientName());
		patientIdCardText.setText(patientInfo.getPatientIdCard());

		String patientIdCardImg = patientInfo.getPatientIdcardImg();
		// An empty photo path makes the whole layout clickable to start capture. When a photo
		// already exists, the layout gets no listener and tapping the image opens a preview
		// instead, so a photo present at start can only be previewed from here.
		if (StringUtil.isEmpty(patientIdCardImg)) {
			patientCardLayout.setOnClickListener(SynHospitalCaseActivity.this);
		} else {
			ImageLoadUtils.loadHeadImageWithDefault(context, patientIdImage, patientIdCardImg,R.color.transparency);
			patientIdImage.setVisibility(View.VISIBLE);
		}

		// Proxy fields appear only when isProxy is 1. Values already on record are filled in and
		// their inputs disabled, so they cannot be edited.
		if (patientInfo.getIsProxy() == 1) {
			findViewById(R.id.layout_proxy).setVisibility(View.VISIBLE);
			String proxyName = patientInfo.getProxyName();
			if (StringUtil.isNotEmpty(proxyName)) {
				proxyNameInput.setText(proxyName);
				proxyNameInput.setEnabled(false);
			}
			String proxyIdCard = patientInfo.getProxyIdcard();
			if (StringUtil.isNotEmpty(proxyIdCard)) {
				proxyIdCardInput.setText(proxyIdCard);
				proxyIdCardInput.setEnabled(false);
			}

			String proxyIdCardImg = patientInfo.getProxyIdcardImg();
			if (StringUtil.isEmpty(proxyIdCardImg)) {
				proxyIdLayout.setOnClickListener(SynHospitalCaseActivity.this);
			} else {
				ImageLoadUtils.loadHeadImageWithDefault(context, proxyIdImage, proxyIdCardImg,R.color.transparency);
				proxyIdImage.setVisibility(View.VISIBLE);
			}
			String signImg = patientInfo.getSignImg();
			if (StringUtil.isEmpty(signImg)) {
				authSignLayout.setOnClickListener(SynHospitalCaseActivity.this);
			} else {
				ImageLoadUtils.loadHeadImageWithDefault(context, authSignImage, signImg,R.color.transparency);
				authSignImage.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				// Appending an empty string turns the Editable into a String. It is compared with
				// the stored card number untrimmed and case-sensitively, so a trailing space fails
				// the match.
				String patientIdCard = patientIdCardInput.getText() + "";
				if (patientIdCard == null || patientIdCard.equals("")) {
					showToast("请输入您的身份证号码", Toast.LENGTH_SHORT);
					return;
				}
				if (!patientIdCard.equals(patientInfo.getPatientIdCard())) {
					showToast("您输入身份证号码错误，请重新输入！", Toast.LENGTH_SHORT);
					return;
				}
				// For proxies, the typed name and card number are written back into patientInfo as
				// each passes its check. They persist even when a later check stops the step.
				if (patientInfo.getIsProxy() == 1) {
					String proxyName = proxyNameInput.getText().toString().trim();
					if (StringUtil.isEmpty(proxyName)) {
						showToast("请输入代理人名称", Toast.LENGTH_SHORT);
						proxyNameInput.requestFocus();
						return;
					}
					patientInfo.setProxyName(proxyName);
					String proxyIdCard = proxyIdCardInput.getText().toString().trim();
					if (StringUtil.isEmpty(proxyIdCard)) {
						showToast("请输入代理人身份证", Toast.LENGTH_SHORT);
						proxyIdCardInput.requestFocus();
						return;
					}
					// validateIdCard returns 0 for a valid number; any other value rejects it.
					if (StringUtil.IdCardValidator.validateIdCard(proxyIdCard) != 0) {
						showToast("请输入正确的身份证号码", Toast.LENGTH_SHORT);
						proxyIdCardInput.requestFocus();
						return;
					}
					patientInfo.setProxyIdcard(proxyIdCard);
					// Both images must already have come back through onActivityResult with
					// request codes 2 and 3.
					if (StringUtil.isEmpty(patientInfo.getProxyIdcardImg())) {
						showToast("请上传代理人身份证", Toast.LENGTH_SHORT);
						return;
					}
					if (StringUtil.isEmpty(patientInfo.getSignImg())) {
						showToast("请上传授权书签名", Toast.LENGTH_SHORT);
						return;
					}
				}
				// 跳转到下一页
				Bundle bundle = new Bundle();
				bundle.putParcelable("patientInfo", patientInfo);
				openActivity(SynHospitalSubmitActivity.class, bundle);
				//这句话加上之后，点击提交，就可以直接退出这个界面
				finish();
				break;
			case R.id.tv_hospital:
				// The list arrives asynchronously through showHospitals, which opens the picker
				// with request code 4.
				presenter.loadHospitals();
				break;
			// 就诊人身份证认证
			case R.id.layout_patient_card:
				bundle = new Bundle();
				bundle.putString("patientIdCard", patientInfo.getPatientIdCard());
				// Request code 1 routes the returned photo path to the patient card in
				// onActivityResult.
				openActivityForResult(IdentityAuthActivity.class, 1, bundle);
				break;
			case R.id.iv_patient_id:
				String patientIdImg = patientInfo.getPatientIdcardImg();
				previewImage(patientIdImg);
				break;
			// 代理人身份证
			case R.id.layout_proxy_id:
				// Request code 2; unlike the patient card, no extras are passed to the proxy
				// capture screen.
				openActivityForResult(ProxyAuthActivity.class, 2);
				break;
			case R.id.iv_proxy_id:
				String proxyIdImg = patientInfo.getProxyIdcardImg();
				previewImage(proxyIdImg);
				break;
			// 签名授权 授权书
			case R.id.layout_auth_sign:
				goAuthSignature();
				break;
			case R.id.iv_auth_sign:
				String sign = patientInfo.getSignImg();
				previewImage(sign);
				break;
			// 返回按钮
			case R.id.img_activity_left:
				// img_activity_left is the title bar's left image registered in initData; it
				// closes the screen without passing anything on.
				finish();
            	break;
		}
	}

	/**
	 * Repeats the next button's proxy name and card checks, because the signature screen is given
	 * both values. It stores them in patientInfo, then launches the signature screen with request
	 * code 3.
	 */
	private void goAuthSignature() {
		String proxyName = proxyNameInput.getText().toString().trim();
		if (StringUtil.isEmpty(proxyName)) {
			showToast("请输入代理人名称", Toast.LENGTH_SHORT);
			proxyNameInput.requestFocus();
			return;
		}
		patientInfo.setProxyName(proxyName);
		String proxyIdCard = proxyIdCardInput.getText().toString().trim();
		if (StringUtil.isEmpty(proxyIdCard)) {
			showToast("请输入代理人身份证", Toast.LENGTH_SHORT);
			proxyIdCardInput.requestFocus();
			return;
		}
		if (StringUtil.IdCardValidator.validateIdCard(proxyIdCard) != 0) {
			showToast("请输入正确的身份证号码", Toast.LENGTH_SHORT);
			proxyIdCardInput.requestFocus();
			return;
		}
		patientInfo.setProxyIdcard(proxyIdCard);
		Bundle bundle = new Bundle();
		bundle.putString("hospitalName", patientInfo.getHospitalName());
		bundle.putString("patientName", patientInfo.getPatientName());
		bundle.putString("patientIdCard", patientInfo.getPatientIdCard());
		bundle.putString(Constants.DataKeys.proxyNameKey, patientInfo.getProxyName());
		bundle.putString("proxyIdCard", patientInfo.getProxyIdcard());
		openActivityForResult(AuthSigntureActivity.class, 3, bundle);
	}

	private void previewImage(String picturePath) {
		// An empty path does nothing. Otherwise the URL is the http prefix, the file host, a
		// colon, the port, a slash and the stored relative path; for example, host H, port 8080
		// and path a.jpg are joined in exactly that order.
		if(StringUtil.isNotEmpty(picturePath)){
			ServerInfo serverinfo = app.getServerInfo();
			StringBuilder path = new StringBuilder("http://");
			path.append(serverinfo.fileAccessIp).append(":").append(serverinfo.fileAccessPort).append("/").append(picturePath);
			Intent intent = new Intent(context, PhotoPreviewActivity.class);
			intent.putExtra("picturePath", path.toString());
			intent.putExtra("readOnly", true);
			intent.putExtra("noCache", true);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 200 marks success; any other code leaves patientInfo and the images
		// unchanged. data is read directly, so a 200 result must carry an intent.
		if (requestCode == 1 && resultCode == 200) {
			String identityPath = data.getStringExtra("identityPath");
			patientInfo.setPatientIdcardImg(identityPath);
			patientIdImage.setVisibility(View.VISIBLE);
			ImageLoadUtils.loadFullImage(context, patientIdImage, identityPath);
		} else if (requestCode == 2 && resultCode == 200) {
			String identityPath = data.getStringExtra("identityPath");
			patientInfo.setProxyIdcardImg(identityPath);
			proxyIdImage.setVisibility(View.VISIBLE);
			ImageLoadUtils.loadFullImage(context, proxyIdImage, identityPath);
		} else if (requestCode == 3 && resultCode == 200) {
			// The signature screen returns its path under the same identityPath key as the card
			// screens.
			String signPath = data.getStringExtra("identityPath");
			patientInfo.setSignImg(signPath);
			authSignImage.setVisibility(View.VISIBLE);
			ImageLoadUtils.loadFullImage(context, authSignImage, signPath);
		} else if (requestCode == 4 && resultCode == 200) {
			// Request code 4 is the hospital picker. Both the displayed name and patientInfo's
			// hospital id and name are updated, so the submit screen gets the new choice.
			HospitalItem hospitalItem = data.getParcelableExtra("hospital");
			hospitalText.setText(hospitalItem.getHospitalName());
			patientInfo.setHospitalName(hospitalItem.getHospitalName());
			patientInfo.setHospitalId(hospitalItem.getHospitalId());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void showHospitals(List<HospitalItem> hospitals) {
		Bundle bundle = new Bundle();
		// The current hospital id is sent along with the list to the picker.
		bundle.putLong("hospitalId", patientInfo.getHospitalId());
		// The list is cast to ArrayList, so the presenter's result must actually be an ArrayList
		// or this throws ClassCastException.
		bundle.putParcelableArrayList(Constants.DataKeys.hospitalListKey, (ArrayList<? extends Parcelable>) hospitals);
		openActivityForResult(SelectCureHospitalActivity.class, 4, bundle);
	}

}
