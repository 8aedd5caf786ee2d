/*
 * Shows one article in the base class's webView, with the kind of article chosen by the
 * detail_type extra: 0 for education, 1 for an article taken from a list, 2 for a Q&A. initView
 * reads the extras, and initData then uses them to set the title, wire the title-bar views, create
 * a WebDetailPresenter that is given this activity as its View, and call initWebView. The
 * presenter's data comes back through bindEducation or bindQuestion, which store the item and show
 * the share and collect icons. handleHeaderParams lets the loaded page name the JS handlers that
 * the back and right buttons call. The previous and next buttons change questionId and
 * infoPosition together, then reload everything through initWebView.
 */
package com.norridex.patient.module.webDetail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.imageSelector.MultiImageSelectorActivity;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.patient.R;
import com.norridex.patient.base.BaseDetailActivity;
import com.norridex.patient.model.Department;
import com.norridex.patient.model.dto.GotoView;
import com.norridex.patient.model.dto.PropagandaEducation;
import com.norridex.patient.model.dto.QuestionDTO;
import com.norridex.patient.model.dto.QuestionsAnswers;
import com.norridex.patient.model.dto.Region;
import com.norridex.patient.module.main.MainActivity;
import com.norridex.patient.utils.AppUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.List;

/**
 * Acts as both the click listener for every control it wires, including the share popup's buttons,
 * and the presenter's View.
 */
public class MyDetailActivity extends BaseDetailActivity implements View.OnClickListener , WebDetailContract.View{
    private TextView prevText, nextText;
    private RelativeLayout bottomLayout;
    /**
     * Stays null until bindQuestion runs; it is read for types 1 and 2.
     */
    private QuestionDTO question;
    private List<QuestionsAnswers> qaList;
    /**
     * Stays null until bindEducation gets a non-null item; it is read for type 0.
     */
    private PropagandaEducation education;

    private PopupWindow sharePopup;
    private ImageView collectImage;

    private String title;
    private String webViewUrl;

    private ImageView backImage, rightImage;
    private TextView rightText;

    /**
     * JS handler names that handleHeaderParams takes from the page; goBack and invokeRightHandler
     * call them.
     */
    private String leftFunc, rightFunc;


    /**
     * Payloads for those handlers, sent as JSON text, or as an empty string when null.
     */
    private JSONObject leftData, rightData;

    private WebDetailContract.Presenter presenter;

    private String questionId;
    private final String addTag = "add";
    private final String personTag = "person";
    private final String moreTag = "more";
    /**
     * Holds 0, 1 or 2 as described above, and -1 when the extra is missing; it is also sent to the
     * presenter as the string type argument.
     */
    private int detailType = -1;

    /**
     * Index of the current item in qaList; -1 means there is no list, so the previous/next bar
     * stays hidden.
     */
    private int infoPosition = -1;
    /**
     * -1 is the "no notice" sentinel checked in initData.
     */
    private int pushNoticeId = -1;

    @Override
    protected void initView() {
        // A detail_type outside 0..2 leaves title null, so initData falls back to the default
        // title string.
        detailType = getIntent().getIntExtra("detail_type", -1);
        questionId = getIntent().getStringExtra("question_id");
        pushNoticeId = getIntent().getIntExtra("push_notice_id",-1);
        if (detailType == 0) {
            title = "宣教详情";
        }
        if (detailType == 1) {
            title = "文章详情";
            // Only type 1 reads the list and position, so type 2 never shows the previous/next
            // bar.
            qaList = (List<QuestionsAnswers>) getIntent().getSerializableExtra("info_list");
            infoPosition = getIntent().getIntExtra("info_position", -1);
        }
        if (detailType == 2) {
            title = "康复问答";
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Needs title from initView, so initView must have run before this.
        setTitleText(title == null ? getString(R.string.webview_default_title) : title);
        rightImage = findViewById(R.id.img_activity_right);
        rightImage.setOnClickListener(this);
        backImage = findViewById(R.id.img_activity_left);
        getLeftImage().setOnClickListener(this);
        rightText = findViewById(R.id.tv_activity_right);
        rightText.setOnClickListener(this);
        nextText = findViewById(R.id.tv_aft);
        prevText = findViewById(R.id.tv_pre);
        bottomLayout = findViewById(R.id.rl_bottom);
        // Gets the webView field from the base class, which must already exist here because
        // initWebView uses it right after.
        presenter = new WebDetailPresenter(this, this, webView);

        // Marks the notice as read once per creation, and only when the activity was opened from a
        // push notice.
        if(pushNoticeId!=-1){
            presenter.markPushNoticeRead(pushNoticeId);
        }
        initWebView();
    }

    protected void initWebView (){

            // Builds the page URL from the server base, the type, the item id and the user id; for
            // example type 1, questionId "42" and userId 7 append
            // "article_details?type=1&aId=42&patientId=7".
            StringBuilder htmlUrl = AppUtils.buildH5Url(app2.getServerInfo());
            htmlUrl.append("article_details?type=" + detailType);
            String url = htmlUrl.append("&aId=" + questionId + "&patientId=" + app2.getUserInfo().userId).toString();
            webView.loadUrl(url);

        // Education items load through loadDetail and never show the previous/next bar.
        if (detailType == 0) {
            bottomLayout.setVisibility(View.GONE);
            presenter.loadDetail(questionId, app2.getUserInfo().userId+"", "0");
        }
        // The bar is hidden first and shown again only when a list position exists, so every
        // reload from goNext or goPrevious also refreshes the labels.
        if (detailType == 1 || detailType == 2) {
            bottomLayout.setVisibility(View.GONE);
            presenter.loadQaDetail(questionId, app2.getUserInfo().userId+"", "0");

            if (infoPosition != -1) {
                bottomLayout.setVisibility(View.VISIBLE);
                updateNavButtons(qaList,infoPosition);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void openImageSelector(boolean isMulti) {
        // Request code 1 matches the image branch in onActivityResult; select_count_mode is 1 for
        // multi and 0 for single, with at most 9 images.
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 9);
        intent.putExtra("select_count_mode", isMulti ? 1 : 0);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes as in FollowWebViewActivity: 1 the image picker, 2 a department, 3 a
        // hospital. Results count only when resultCode is 200.
        if (requestCode == 1 && resultCode == 200) {
            // With mode true the result carries a list of paths and an empty list is ignored;
            // otherwise it carries one path, and a missing path shows an error toast.
            if (data.getBooleanExtra("mode", false)) {
                List<String> picList = data.getStringArrayListExtra("picturePath");
                if (picList != null && picList.size() > 0) {
                    presenter.uploadPhotos(picList.toArray(new String[0]));
                }
            } else if (StringUtil.isEmpty(data.getStringExtra("picturePath"))) {
                showToast(R.string.error_pic_lost, Toast.LENGTH_SHORT);
            } else {
                presenter.uploadPhotos(data.getStringExtra("picturePath"));
            }
        } else if (requestCode == 2 && resultCode == 200) {
            // Both pickers hand back a Parcelable, whose id and name go to saveChoice.
            Department dept = data.getParcelableExtra("chosenDept");
            presenter.saveChoice(dept.deptId, dept.deptName);
        } else if (requestCode == 3 && resultCode == 200) {
            Region region = data.getParcelableExtra("regionInfo");
            presenter.saveChoice(region.getCode(), region.getName());
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the share buttons live in the popup built by showSharePopup and
        // go through this same listener.
        switch (v.getId()) {
            case R.id.tv_pre:
                goPrevious();
                break;
            case R.id.tv_aft:
                goNext();
                break;
            case R.id.img_activity_left:
                goBack();
                break;
            case R.id.img_activity_right:
                showSharePopup();
                break;
            case R.id.tv_activity_right:
                invokeRightHandler();
                break;
            case R.id.img_activity_collect:
                // The stored status decides the action: "0" (collected) calls cancelCollect and any
                // other value calls collect. education or question must already be set by bindEducation
                // or bindQuestion, which are also what make this icon visible.
                if (detailType == 0) {
                    if (education.getEnshrineStatus().equals("0")) {
                        presenter.cancelCollect(questionId, app2.getUserInfo().userId + "", detailType + "");
                    } else {
                        presenter.collect(questionId, app2.getUserInfo().userId + "", detailType + "");
                    }
                }
                if (detailType == 1 || detailType == 2) {
                    if (question.enshrineStatus.equals("0")) {
                        presenter.cancelCollect(questionId, app2.getUserInfo().userId + "", detailType + "");
                    } else {
                        presenter.collect(questionId, app2.getUserInfo().userId + "", detailType + "");
                    }
                }
                break;
            case R.id.tv_cancel:
                // Each share case below closes the popup first and shares only when every required
                // field is non-null; otherwise the tap does nothing.
                sharePopup.dismiss();
                break;
            // Passes 1 as the target type, where the friend button passes 2; contentType is "0"
            // for education and "1" for Q&A.
            case R.id.tv_wechat:
                sharePopup.dismiss();
                if (detailType == 0) {
                    if (education != null && education.getPeId() != null && education.getPeHeadline() != null
                            && education.getPeDigest() != null && education.getPeUrl() != null) {
                        presenter.shareToWechat(education.getPeId(), education.getPeHeadline(), education.getPeDigest(), education.getPeUrl(), 1, "0");
                    }
                }
                if (detailType == 1 || detailType == 2) {
                    if (question != null && question.headline != null && question.qaDigest != null
                            && question.url != null && question.qaId != null) {
                        presenter.shareToWechat(question.qaId, question.headline, question.qaDigest, question.url, 1, "1");

                    }
                }
                break;
            case R.id.tv_friend:
                sharePopup.dismiss();
                if (detailType == 0) {
                    if (education != null && education.getPeId() != null && education.getPeHeadline() != null
                            && education.getPeDigest() != null && education.getPeUrl() != null) {
                        presenter.shareToWechat(education.getPeId(), education.getPeHeadline(), education.getPeDigest(), education.getPeUrl(), 2, "0");
                    }
                }
                if (detailType == 1 || detailType == 2) {
                    if (question != null && question.headline != null && question.qaDigest != null
                            && question.url != null && question.qaId != null) {
                        presenter.shareToWechat(question.qaId, question.headline, question.qaDigest, question.url, 2, "1");
                    }
                }
                break;
            // For Q&A the Weibo check skips qaDigest, since that value is not passed.
            case R.id.tv_webo:
                sharePopup.dismiss();
                if (detailType == 0) {
                    if (education != null && education.getPeId() != null && education.getPeHeadline() != null
                            && education.getPeDigest() != null && education.getPeUrl() != null) {
                        presenter.shareToWeibo(education.getPeHeadline(), education.getPeUrl(), education.getPeId(), "0");
                    }
                }
                if (detailType == 1 || detailType == 2) {
                    if (question != null && question.headline != null && question.url != null && question.qaId != null) {
                        presenter.shareToWeibo(question.headline, question.url, question.qaId, "1");
                    }
                }
                break;
            // QQ takes the activity and a fresh ShareListener; for Q&A the check skips qaId
            // because that value is not passed.
            case R.id.tv_qq:
                sharePopup.dismiss();
                if (detailType == 0) {
                    if (education != null && education.getPeId() != null && education.getPeHeadline() != null
                            && education.getPeDigest() != null && education.getPeUrl() != null) {
                        presenter.shareToQq(this, education.getPeHeadline(), education.getPeDigest(), education.getPeUrl(), new ShareListener());
                    }
                }
                if (detailType == 1 || detailType == 2) {
                    if (question != null && question.headline != null && question.qaDigest != null
                            && question.url != null) {
                        presenter.shareToQq(this, question.headline, question.qaDigest, question.url, new ShareListener());
                    }
                }
                break;
        }
    }

    // 右键，分享
    private void showSharePopup() {
        // The popup is built once and reused, so its button listeners are registered only on the
        // first call.
        if (sharePopup == null) {
            View pop_more = LayoutInflater.from(context).inflate(R.layout.layout_share, null);
            pop_more.findViewById(R.id.tv_friend).setOnClickListener(this);
            pop_more.findViewById(R.id.tv_webo).setOnClickListener(this);
            pop_more.findViewById(R.id.tv_wechat).setOnClickListener(this);
            pop_more.findViewById(R.id.tv_qq).setOnClickListener(this);
            pop_more.findViewById(R.id.tv_cancel).setOnClickListener(this);
            sharePopup = DialogHelper.createBottomPopupWindow(pop_more);
            // Removes the dim flag and resets alpha each time the popup closes, undoing what is
            // set below when it opens.
            sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1f;
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(params);
                }
            });
        }
        if (sharePopup == null) ;
        sharePopup.showAtLocation((View) findViewById(R.id.ll_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Adds FLAG_DIM_BEHIND while the popup is showing; the dismiss listener above clears it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
    }

    @Override
    public void handleHeaderParams(String jsonHeaderParams) {
        // Expected shape: title, func and data for the left button, plus an optional right object
        // with name, func and data.
        JSONObject jsonObject = JSON.parseObject(jsonHeaderParams);
        final String title = jsonObject.getString("title");
        if (StringUtil.isNotEmpty(title)) {
            setTitleText(title);
        }
        int leftBtnResId = jsonObject.getIntValue("left");
        leftFunc = jsonObject.getString("func");
        // "data" is read first as a string to test for emptiness, then as an object; when it is
        // absent, leftData is reset to null so an old payload is not sent again.
        String data = jsonObject.getString("data");
        if (StringUtil.isNotEmpty(data)) {
            leftData = jsonObject.getJSONObject("data");
        } else {
            leftData = null;
        }

        // The back icon is always shown with the same drawable, whatever "left" holds.
        backImage.setVisibility(View.VISIBLE);
        backImage.setImageResource(R.drawable.selector_back);

        // Turning right into a string and parsing it again accepts it both as a nested object and
        // as JSON text.
        final Object right = jsonObject.get("right");
        if (right != null &&  !StringUtil.isEmpty(right.toString())) {
            JSONObject rightJson = JSON.parseObject(right.toString());
            String rightOperate = rightJson.getString("name");
            rightFunc = rightJson.getString("func");

            String rightDataText = rightJson.getString("data");
            // Like leftData, rightData is reset to null when "data" is absent.
            if (StringUtil.isNotEmpty(rightDataText)) {
                rightData = rightJson.getJSONObject("data");
            } else {
                rightData = null;
            }

            // An empty name clears the text and hides the icon, then returns early; "add" and
            // "more" show an icon, and any other name is shown as a text button.
            if (StringUtil.isEmpty(rightOperate)) {
                rightImage.setVisibility(View.GONE);
                rightText.setText(null);
                return;
            } else if (addTag.equals(rightOperate)) {
                rightImage.setVisibility(View.VISIBLE);
                rightImage.setImageResource(R.drawable.selector_add);
                rightImage.setTag(addTag);
                rightText.setText(null);
            } else if (moreTag.equals(rightOperate)) {
                rightImage.setVisibility(View.VISIBLE);
                rightImage.setImageResource(R.drawable.selector_more);
                rightImage.setTag(moreTag);
                rightText.setText(null);
            } else {
                rightImage.setVisibility(View.GONE);
                rightText.setText(rightOperate);
            }
        } else {
            rightText.setText(null);
            rightImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // With no handler name the activity closes; otherwise the page decides and the activity
        // stays open.
        if (StringUtil.isEmpty(leftFunc)) {
            finish();
        } else {
            webView.callHandler(leftFunc, leftData == null ? "" : leftData.toJSONString(), null);
        }
    }

    private void invokeRightHandler() {
        webView.callHandler(rightFunc, rightData == null ? "" : rightData.toJSONString(), null);
    }

    @Override
    public void showMessageRes(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    @Override
    public void showMessage(String content) {
        showToast(content, Toast.LENGTH_SHORT);
    }

    @Override
    public void navigateToMain() {
        openActivity(MainActivity.class);
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void handleGotoView(GotoView<JSONObject> gotoView) {
        // No target view is handled on this page; only the view name is required
        gotoView.view.getClass();
    }

    @Override
    public void navigateTo(Class act, int requestCode, Bundle data) {
        if (data != null) {
            openActivityForResult(act, requestCode, data);
        } else {
            openActivityForResult(act, requestCode);
        }
    }

    @Override
    public void navigateTo(Class act, @Nullable Bundle data) {
        if (data == null) {
            openActivity(act);
        } else {
            openActivity(act, data);
        }
    }

    @Override
    public void showLoadError() {
        // Replaces the back listener so that after a failed load the icon always closes the page
        // and never calls a page handler that may not exist.
        getLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleText(getString(R.string.webview_load_fail));
        showLoadError2();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent that carries webViewUrl replaces the shown page; if it is missing or empty,
        // the current page stays, and detailType and questionId are not changed.
        webViewUrl = intent.getStringExtra("webViewUrl");
        if (StringUtil.isNotEmpty(webViewUrl)) {
            webView.loadUrl(webViewUrl);
        }
    }

    @Override
    public void bindQuestion(final QuestionDTO questionDto) {
        question = questionDto;
        // This is the same view as rightImage, so a tap still opens the share popup from onClick.
        ImageView share = findViewById(R.id.img_activity_right);
        share.setImageResource(R.mipmap.img_detail_share);
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(this);
        collectImage = findViewById(R.id.img_activity_collect);
        collectImage.setVisibility(View.VISIBLE);
        // "0" means collected and any other value means not collected, the same rule onClick uses
        // to pick cancelCollect or collect.
        if (question.enshrineStatus.equals("0")) {
            collectImage.setImageResource(R.mipmap.img_detail_collected);
        } else {
            collectImage.setImageResource(R.mipmap.img_detail_uncollect);
        }
        collectImage.setOnClickListener(this);
    }

    @Override
    public void bindEducation(final PropagandaEducation educationInfo) {
        // A null item is ignored, so the share and collect icons stay hidden.
        if (educationInfo != null) {
            education = educationInfo;
            ImageView share = findViewById(R.id.img_activity_right);
            share.setImageResource(R.mipmap.img_detail_share);
            share.setVisibility(View.VISIBLE);
            share.setOnClickListener(this);
            collectImage = findViewById(R.id.img_activity_collect);
            collectImage.setVisibility(View.VISIBLE);
            if (educationInfo.getEnshrineStatus().equals("0")) {
                collectImage.setImageResource(R.mipmap.img_detail_collected);
            } else {
                collectImage.setImageResource(R.mipmap.img_detail_uncollect);
            }
            collectImage.setOnClickListener(this);
        }
    }

    @Override
    public void updateCollectStatus(String status) {
        // Only the exact string "collected" counts as collected; any other value, null included,
        // stores "1" and shows the uncollected icon.
        if (status != null && status.equals("collected")) {
            // The stored item is chosen by type: education for 0, question for every other type,
            // so it must already be bound.
            if (detailType == 0) {
                education.setEnshrineStatus("0");
            } else {
                question.enshrineStatus = "0";
            }
            collectImage.setImageResource(R.mipmap.img_detail_collected);
            showToast("收藏成功", Toast.LENGTH_SHORT);
        } else {
            if (detailType == 0) {
                education.setEnshrineStatus("1");
            } else {
                question.enshrineStatus = "1";
            }
            collectImage.setImageResource(R.mipmap.img_detail_uncollect);
            showToast("取消收藏成功", Toast.LENGTH_SHORT);
        }
    }

    /**
     * With 3 items, position 0 shows "none" in grey for previous and the headline at index 1 for
     * next; position 2 shows "none" for next. With one item, both sides show "none".
     */
    private void updateNavButtons(List<QuestionsAnswers> questionsAnswers, int currentPosition) {
        nextText.setOnClickListener(this);
        prevText.setOnClickListener(this);
        if (currentPosition == 0) {
            prevText.setText("上一篇/无");
            prevText.setTextColor(Color.parseColor("#6b6b6b"));
        } else {
            prevText.setText("上一篇/" + StringUtil.ellipsize(questionsAnswers.get(currentPosition - 1).getHeadline()));
            prevText.setTextColor(Color.parseColor("#1a7fe9"));
        }
        if (currentPosition == questionsAnswers.size() - 1) {
            nextText.setText("下一篇/无");
            nextText.setTextColor(Color.parseColor("#6b6b6b"));
        } else {
            nextText.setText("下一篇/" + StringUtil.ellipsize(questionsAnswers.get(currentPosition + 1).getHeadline()));
            nextText.setTextColor(Color.parseColor("#1a7fe9"));
        }
    }

    private void goNext() {
        // At the last index it shows a toast and stays put; otherwise it sets questionId before
        // calling initWebView, because the URL and the detail request are built from it.
        if (infoPosition == qaList.size() - 1) {
            Toast.makeText(this, "已经是最后一篇了", Toast.LENGTH_SHORT).show();
        } else {
            questionId = qaList.get(infoPosition + 1).getQaId() + "";
            infoPosition++;
            initWebView();
        }
    }

    private void goPrevious() {
        // The mirror of goNext: at index 0 it only shows a toast.
        if (infoPosition == 0) {
            Toast.makeText(this, "已经是第一篇了", Toast.LENGTH_SHORT).show();
        } else {
            questionId = qaList.get(infoPosition - 1).getQaId() + "";
            infoPosition--;
            initWebView();
        }
    }

    // qq分享的监听listener
    private class ShareListener implements IUiListener {

        @Override
        public void onCancel() {
            Toast.makeText(getApplicationContext(), "分享取消", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object response) {
            // Reports the current questionId with "0" for education and "1" for any other type,
            // the same codes the share calls use.
            if (detailType == 0) {
                presenter.reportShare(app2.getUserInfo().userId + "", questionId, "0");
            } else {
                presenter.reportShare(app2.getUserInfo().userId + "", questionId, "1");
            }
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
        }
    }


}
