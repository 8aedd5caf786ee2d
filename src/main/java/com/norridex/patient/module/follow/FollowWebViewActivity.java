/*
 * Hosts a follow-up web page and links it to native screens. The page sets up the title bar by
 * calling applyHeader with a JSON spec. After that, the left and right controls call back into the
 * page through webView.callHandler, using the stored handler names and data, or load a
 * patient_detail URL built from the right-side data. Native pickers are opened for result with
 * request codes 1 to 4, and onActivityResult sends their results to the presenter or turns them
 * into a new page URL. handleGoto opens the native screens the page asks for, and keeps the doctor
 * lookup subscription so onDestroy can cancel it.
 */
package com.norridex.patient.module.follow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.base.ActivityStack;
import com.norridex.lib.commom.imageSelector.MultiImageSelectorActivity;
import com.norridex.lib.commom.util.AppUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.GuideDialog;
import com.norridex.patient.R;
import com.norridex.patient.base.BaseWebviewActivity;
import com.norridex.patient.model.Department;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.model.dto.GotoView;
import com.norridex.patient.model.dto.Region;
import com.norridex.patient.module.addDoctor.AddContactEntryActivity;
import com.norridex.patient.module.addDoctor.newDoctor.NewDoctorActivity;
import com.norridex.patient.module.doctorDetail.DoctorDetailActivity;
import com.norridex.patient.module.follow.FollowContract.FollowPresenter;
import com.norridex.patient.module.follow.FollowContract.FollowView;
import com.norridex.patient.module.main.MainActivity;

import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FollowWebViewActivity extends BaseWebviewActivity implements View.OnClickListener,FollowView{

    private ImageView leftButton;
	private TextView rightText;
    private ImageView rightButton;
    /**
     * leftFunc and rightFunc name page handlers set by applyHeader; they stay null until the page
     * calls it.
     */
    private String webViewTitle, webViewUrl,leftFunc,rightFunc;
    private JSONObject leftData,rightData;
    private FollowPresenter presenter;
    private Subscription doctorSubscription;

    //HTML5头部功能标识
    private final String addAction = "add";
    private final String personAction = "person";
    private final String moreAction = "more";



	@Override
	protected void initView() {
        Intent intent = getIntent();
        webViewTitle = intent.getStringExtra("webViewTitle");
        webViewUrl = intent.getStringExtra("webViewUrl");

        if(webViewUrl !=null && webViewUrl.contains("health_record")){
            // 首次进入健康档案时显示引导
            int runCount = AppUtils.getFirstRunValue(getApplicationContext(),"health_record");
            if(runCount == 0){
                runCount++;
                AppUtils.setFirstRunValue(getApplicationContext(), "health_record", runCount);
                GuideDialog dialog = new GuideDialog(this,R.style.song_option_dialog,"health_record");
                dialog.show();

            }
        }

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Runs first; webView and the title helpers below are used only after it.
		super.initData(savedInstanceState);
        setTitleText(webViewTitle == null ? getString(R.string.webview_default_title) : webViewTitle);

        rightButton = findViewById(R.id.img_activity_right);
        rightButton.setOnClickListener(this);
        leftButton = findViewById(R.id.img_activity_left);
        leftButton.setOnClickListener(this);
        // The left control stays hidden until applyHeader receives a non-zero "left".
        leftButton.setVisibility(View.GONE);//默认不显示
		rightText = findViewById(R.id.tv_activity_right);
        rightText.setOnClickListener(this);
        // The presenter is created before loadUrl, so it already exists when the page starts
        // calling back.
        presenter = new FollowWebPresenter(this,this,webView);

		webView.loadUrl(webViewUrl);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1 is the image picker, 2 a department choice, 3 a region choice and 4 a
        // photo page. Only resultCode 200 is handled, and data must then be non-null.
        if( requestCode == 1 && resultCode == 200){
            // "mode" decides how picturePath is read: a list in multi mode, where an empty list
            // uploads nothing, or a single string otherwise.
            boolean isMulti = data.getBooleanExtra("mode",false);
            if(isMulti){
                List<String> picList = data.getStringArrayListExtra("picturePath");
                if (picList != null && picList.size() > 0 ){
                    presenter.uploadPhotos(picList);
                }
            }else{
                String tempPicPath = data.getStringExtra("picturePath");
                if (StringUtil.isEmpty(tempPicPath)) {
                    showToast(R.string.error_pic_lost,Toast.LENGTH_SHORT);
                } else {
                    presenter.uploadPhoto(tempPicPath);
                }
            }
        }else if(requestCode == 2 && resultCode == 200){
            // The chosen department must be present; only its name and id reach the presenter.
            Department dept = (Department)data.getParcelableExtra("chosenDept");
            presenter.saveDepartment(dept.deptName,dept.deptId);
        }else if(requestCode == 3 && resultCode == 200){
            Region region = data.getParcelableExtra("regionInfo");
            presenter.saveRegion(region);
        }else if(requestCode == 4 && resultCode == 200){
            String flag = data.getStringExtra("deletePhoto");
            // Only the exact string "true" means delete; anything else, including null, is treated
            // as a comparison request.
            if(flag!= null && flag.equals("true")){
                String content = data.getStringExtra("intentExtra_data");
                presenter.deletePhoto(content);
            }else{
                String rid = data.getStringExtra("intentExtra_data");
                String pid = data.getStringExtra("intentExtra_content");
                StringBuilder htmlUrl = com.norridex.patient.utils.AppUtils.buildH5Url(application.getServerInfo());
                // The ids are appended without encoding; rid "5" and pid "9" give
                // "...inspect_contrast?rid=5&pid=9".
                htmlUrl.append("inspect_contrast?").append("rid=").append(rid).append("&pid=").append(pid);
                webView.loadUrl(htmlUrl.toString());
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (doctorSubscription != null && !doctorSubscription.isUnsubscribed()) {
            doctorSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void pickImages(boolean isMulti) {
	    //根据图片数量选择
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera",true);
        // Allows up to 9 images. Mode 1 is multi-select and mode 0 is single, and request code 1
        // matches the branch in onActivityResult.
        intent.putExtra("max_select_count",9);
        intent.putExtra("select_count_mode",isMulti ? 1 : 0);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_activity_left://退回上一页
                // isDoubleClick drops quick repeated taps, so one tap calls the page handler only
                // once.
                if(!com.norridex.patient.utils.AppUtils.isDoubleClick()){
                    goBack();
                }
                break;
            case R.id.img_activity_right:
                if(!com.norridex.patient.utils.AppUtils.isDoubleClick()){
                    // The tag is set by applyHeader; a null tag matches no branch, so the tap does
                    // nothing.
                    String operate = (String) v.getTag();
                    if (addAction.equals(operate)) {
                        // 暂无处理
                    } else if (personAction.equals(operate)) {
                        // 跳转到患者详情页面，参数取自右侧按钮的数据
                        StringBuilder htmlUrl = com.norridex.patient.utils.AppUtils.buildH5Url(application.getServerInfo());
                        htmlUrl.append("patient_detail?");
                        if (this.rightData != null) {
                            // Every pair is followed by '&', and values are URL encoded.
                            for (Map.Entry<String, Object> entry : this.rightData.entrySet()) {
                                String key = entry.getKey();
                                Object value = entry.getValue();
                                htmlUrl.append(key).append("=").append(Uri.encode(String.valueOf(value))).append("&");
                            }
                        }

                        // Removes the trailing '&', or the '?' when there are no pairs. For
                        // example {"id":7} gives "patient_detail?id=7", and null or empty data
                        // gives "patient_detail".
                        String url = htmlUrl.deleteCharAt(htmlUrl.length() - 1).toString();
                        webView.loadUrl(url);
                    } else if (moreAction.equals(operate)) {
                        // 暂无处理
                    }

                }
                break;
            case R.id.tv_activity_right:
                if(!com.norridex.patient.utils.AppUtils.isDoubleClick()){
                    callRightFunc();
                }
                break;
        }
    }

	/**
	 * 页面头部显示JS定制方法
	 */
	@Override
	public void applyHeader(String jsonHeaderParams){
		//此处知道所需要的参数为{"title":"","left":0,"func":1,"data":"","right":{"name":"add","func":2,"data":""}
		JSONObject jsonObject = JSON.parseObject(jsonHeaderParams);
		String title = jsonObject.getString("title");
		if(StringUtil.isNotEmpty(title)){
			setTitleText(title);
		}
		// getIntValue returns 0 when "left" is missing, which hides the back control.
		int left = jsonObject.getIntValue("left");
		leftFunc = jsonObject.getString("func");
		String data =jsonObject.getString("data");
		// "data" is first read as a string to test for emptiness; a non-empty value must be a JSON
		// object for getJSONObject to return it.
		if(StringUtil.isNotEmpty(data)){
            leftData = jsonObject.getJSONObject("data");
        }else{
            leftData =null;
        }
		if(left == 0){
			leftButton.setVisibility(View.GONE);
		}else{
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setImageResource(R.drawable.selector_back);
		}

		// "right" may arrive as a nested object or a string; either is turned into text and parsed
		// again.
		Object right = jsonObject.get("right");
		if(right == null || StringUtil.isEmpty(right.toString())){
			rightText.setText(null);
			rightButton.setVisibility(View.GONE);
		}else{
			JSONObject rightJson = JSON.parseObject(right.toString());
			String rightOperate = rightJson.getString("name");
			rightFunc = rightJson.getString("func");
			// rightData is cleared when "data" is empty.
			if(StringUtil.isNotEmpty(rightJson.getString("data")))
			rightData = rightJson.getJSONObject("data");
			else
			rightData = null;


			// An empty name hides the controls. "add", "person" and "more" show an icon and set the
			// tag. Any other name is shown as text that triggers rightFunc.
			if(StringUtil.isEmpty(rightOperate)){
				rightButton.setVisibility(View.GONE);
				rightText.setText(null);
			}else if(addAction.equals(rightOperate)){
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setImageResource(R.drawable.selector_add);
				rightButton.setTag(addAction);
				rightText.setText(null);
			}else if(personAction.equals(rightOperate)){
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setImageResource(R.drawable.selector_person);
				rightButton.setTag(personAction);
				rightText.setText(null);
			}else if(moreAction.equals(rightOperate)){
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setImageResource(R.drawable.selector_more);
				rightButton.setTag(moreAction);
				rightText.setText(null);
			}else{
				rightButton.setVisibility(View.GONE);
				rightText.setText(rightOperate);
			}
		}
	}



	@Override
	public void onBackPressed() {
		goBack();
	}
	private void goBack(){
        // Both the back arrow and the hardware back go through here. With no leftFunc the page
        // closes; otherwise the page's handler gets leftData as JSON, or "" when there is none,
        // and the activity stays open.
        if(StringUtil.isEmpty(leftFunc)){
            finish();
        }else{
            webView.callHandler(leftFunc,leftData == null ? "" : leftData.toJSONString(),null);
        }
	}
    private void callRightFunc(){
        // Reached only from the text control, which applyHeader fills only for names other than
        // the three icon actions.
        webView.callHandler(rightFunc,rightData == null ? "" : rightData.toJSONString(),null);
    }
    @Override
    public void showToastRes(int resId) {
        showToast(resId,Toast.LENGTH_SHORT);
    }
    @Override
    public void showToast(String content){
        showToast(content,Toast.LENGTH_SHORT);
    }

    @Override
    public void goMain() {
        openActivity(MainActivity.class);
    }

    @Override
    public void finishPage() {
        finish();
    }

    /**
     * 处理webview页面转回原生的跳转
     */
    @Override
    public void handleGoto(GotoView<JSONObject> gotoView) {
        switch(gotoView.view){
            //新建医生联系人页面
            case "newContact":

                // The other activities are finished first, so NewDoctorActivity opens without the
                // screens behind it.
                ActivityStack.finishOtherActivities();
                openActivity(NewDoctorActivity.class);
                break;
            //添加医生页面
            case "addDoctor":
                openActivity(AddContactEntryActivity.class);
                break;
            //医生详情页面
            case "doctorDetail":
                JSONObject data = gotoView.data;
                // The page must send "id"; a missing "isStop" gives 0, which is passed on as the
                // detail screen's "type".
                Long did = data.getLong("id");
                int isStop = data.getIntValue("isStop");
                // The lookup runs on the io scheduler, and the result comes back on the main
                // thread, where the detail screen opens only for a non-null doctor.
                doctorSubscription = presenter.getDoctor(did)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Doctor>() {
                            @Override
                            public void call(Doctor doctor) {
                                onDoctorLoaded(doctor);
                            }
                            public void onDoctorLoaded(Doctor doctor){
                                if(doctor != null){
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("doctor",doctor);
                                    bundle.putBoolean("doctorDetailFromWebView",true);
                                    bundle.putInt("type",isStop);
                                    openActivity(DoctorDetailActivity.class,bundle);
                                }
                            }
                        },new Action1<Throwable>(){
                            @Override
                            public void call(Throwable throwable) {
                                onLoadError(throwable);
                            }
                            public void onLoadError(Throwable throwable){
                                // Lookup errors are only logged; the user sees no message.
                                Log.d(tag,context.getString(R.string.error_search_doctor_failure),throwable);
                            }
                        });
                break;
        }
    }
    @Override
    public void openActivityForResult2(Class act, int requestCode, Bundle data) {
        // A null Bundle selects the overload without extras.
        if(data!=null){
            openActivityForResult(act,requestCode,data);
        }else{
            openActivityForResult(act,requestCode);
        }
    }
    @Override
    public void openActivity2(Class act, Bundle data) {
        if(data == null){
            openActivity(act);
        }else{
            openActivity(act,data);
        }
    }

    @Override
    public void showLoadFailure() {
        // Replaces the back arrow's handler so it closes the page directly instead of calling the
        // page's handler; hardware back still goes through goBack.
        getLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleText(getString(R.string.webview_load_fail));
        showLoadError();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        webViewUrl = intent.getStringExtra("webViewUrl");
        // A new intent reloads only when it carries a non-empty URL; the title is not changed.
        if(StringUtil.isNotEmpty(webViewUrl)) webView.loadUrl(webViewUrl);
    }
}
