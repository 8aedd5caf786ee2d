/*
 * Shows one content item (education, article or Q&A) in a web view plus a native title and body,
 * with collect and share actions, and, for articles, previous/next navigation over a list passed
 * in the intent. initView or onNewIntent reads the intent extras, and initData builds the views.
 * reloadData loads the H5 page and asks the presenter for the detail, which returns through
 * showPropaganda or showQuestion. Collect taps go through the presenter and come back via
 * showCollectStatus. QQ share results come back through ShareListener.
 */
package com.norridex.patient.module.ask.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.lib.commom.view.MultiPageLayout;
import com.norridex.patient.R;
import com.norridex.patient.base.MyBaseMultiPageActivity;
import com.norridex.patient.model.dto.PropagandaEducation;
import com.norridex.patient.model.dto.QuestionDTO;
import com.norridex.patient.model.dto.QuestionsAnswers;
import com.norridex.patient.utils.AppUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.List;

public class AskDetailActivity extends MyBaseMultiPageActivity implements View.OnClickListener, AskDetailContract.View {
    private TextView titleView;
    private WebView webView;
    private List<QuestionsAnswers> questionList;
    private TextView contentView;
    private TextView nextView;
    private TextView preView;
    private PopupWindow sharePopup;
    private AskDetailContract.Presenter presenter;
    //  文章类型:0宣教,1文章,2问答
    private int detailType = -1;
    //    问答或者文章的id
    private String questionId;
    /**
     * Index of the shown article in questionList; -1 means no list navigation.
     */
    private int position = -1;
    private RelativeLayout bottomLayout;
    /**
     * Assigned only in showQuestion or showPropaganda, so the collect icon can only be updated
     * after a detail has been shown.
     */
    private ImageView collectView;
    //    文章或者问答详情对象
    private QuestionDTO question;
    //    推送通知id
    private int pushNoticeId = -1;

    /**
     * Set by showPropaganda for type 0; types 1 and 2 keep their detail in question instead.
     */
    private PropagandaEducation propaganda;

    @Override
    protected void initView() {
        // The presenter is created before the extras are read so that a push notice can be fetched
        // at the end of this method.
        presenter = new AskDetailPresenter(this, app.getUserInfo().userId + "");
        detailType = getIntent().getIntExtra("detail_type", -1);
        questionId = getIntent().getStringExtra("question_id");
        pushNoticeId = getIntent().getIntExtra("push_notice_id", -1);
        // Only articles carry a sibling list and a position; for other types position stays at -1
        // on a fresh activity.
        if (detailType == 1) {
            questionList = (List<QuestionsAnswers>) getIntent().getSerializableExtra("info_list");
            position = getIntent().getIntExtra("info_position", -1);
        }
        if (pushNoticeId != -1)
            //获取推送问答详情或者文章详情
            presenter.fetchPushNotice(pushNoticeId);
    }


    /**
     * getIntent() returns the activity's current intent, not this argument, unless setIntent was
     * called. The new intent is set as the current intent before its fields are read.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        // pushNoticeId is not read again here, so it keeps the value from the first intent.
        detailType = getIntent().getIntExtra("detail_type", -1);
        questionId = getIntent().getStringExtra("question_id");
        if (detailType == 1) {
            questionList = (List<QuestionsAnswers>) getIntent().getSerializableExtra("info_list");
            position = getIntent().getIntExtra("info_position", -1);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentLayout(R.layout.activity_ask_detail);
        // A type other than 0, 1 or 2 leaves the title unset.
        if (detailType == 0) {
            setTitleText("宣教详情");
        }
        if (detailType == 1) {
            setTitleText("文章详情");
        }
        if (detailType == 2) {
            setTitleText("康复问答");
        }
        getLeftImage().setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        nextView = findViewById(R.id.tv_aft);
        preView = findViewById(R.id.tv_pre);
        bottomLayout = findViewById(R.id.rl_bottom);
        webView = findViewById(R.id.webView);
        // Navigation labels are drawn only for an article opened with a real list position.
        if (detailType == 1 && position != -1)
            showPrevNext(questionList, position);
    }

    @Override
    protected void reloadData() {
        // Each reload points the web view at the H5 detail page and separately fetches the native
        // detail; showNext and showPrev call this after changing questionId. Example: type 1,
        // questionId 7 and userId 3 give base + "patient_detail?type=1&aId=7&patientId=3".
        StringBuilder htmlUrl = AppUtils.buildH5Url(app.getServerInfo());
        htmlUrl.append("patient_detail");
        htmlUrl.append("?type=" + detailType);
        htmlUrl.append("&aId=" + questionId + "&patientId=" + app.getUserInfo().userId);
        String url = htmlUrl.toString();
        webView.loadUrl(url);
        if (detailType == 0) {
            //加载宣教详情
            presenter.loadDetail(questionId, app.getUserInfo().userId + "", "0");
        }
        if (detailType == 1 || detailType == 2) {
            //加载文章或问答详情
            presenter.loadQaDetail(questionId, app.getUserInfo().userId + "", "0");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pre:
                showPrev();
                break;
            case R.id.tv_aft:
                showNext();
                break;
            case R.id.img_activity_left:
                finish();
                break;
            case R.id.img_activity_right:
                //点击分享
                showSharePopup();
                break;
            // An enshrineStatus of "0" means already collected here (showQuestion and
            // showPropaganda show the collected icon for it), so a tap cancels it and any other
            // value collects. The tap reads propaganda or question, which exist only after the
            // detail has loaded.
            case R.id.img_activity_collect:
                //点击收藏
                if (detailType == 0) {
                    if (propaganda.getEnshrineStatus().equals("0"))
                        presenter.cancelCollect(questionId, app.getUserInfo().userId + "", detailType + "");
                    else
                        presenter.collect(questionId, app.getUserInfo().userId + "", detailType + "");

                }
                if (detailType == 1 || detailType == 2) {
                    if (question.enshrineStatus.equals("0"))
                        presenter.cancelCollect(questionId, app.getUserInfo().userId + "", detailType + "");
                    else
                        presenter.collect(questionId, app.getUserInfo().userId + "", detailType + "");
                }
                break;
            case R.id.tv_cancel:
                sharePopup.dismiss();
                break;
            // Every share option first closes the popup, then shares only if each field it sends
            // is non-null. WeChat passes linkType 1 and the friend option passes 2, with "0"
            // marking education and "1" marking articles and Q&A.
            case R.id.tv_wechat:
                sharePopup.dismiss();
                if (detailType == 0 && propaganda != null && propaganda.getPeId() != null && propaganda.getPeHeadline() != null && propaganda.getPeDigest() != null && propaganda.getPeUrl() != null)
                    presenter.shareToChannel(propaganda.getPeId(), propaganda.getPeHeadline(), propaganda.getPeDigest(), propaganda.getPeUrl(), 1, "0");
                if ((detailType == 1 || detailType == 2) && question != null
                        && question.headline != null && question.qaDigest != null && question.url != null && question.qaId != null)
                    presenter.shareToChannel(question.qaId, question.headline, question.qaDigest, question.url, 1, "1");
                break;
            case R.id.tv_friend:
                sharePopup.dismiss();
                if (detailType == 0 && propaganda != null && propaganda.getPeId() != null && propaganda.getPeHeadline() != null && propaganda.getPeDigest() != null && propaganda.getPeUrl() != null)
                    presenter.shareToChannel(propaganda.getPeId(), propaganda.getPeHeadline(), propaganda.getPeDigest(), propaganda.getPeUrl(), 2, "0");
                if ((detailType == 1 || detailType == 2) && question != null
                        && question.headline != null && question.qaDigest != null && question.url != null && question.qaId != null)
                    presenter.shareToChannel(question.qaId, question.headline, question.qaDigest, question.url, 2, "1");
                break;
            // Weibo sends no digest, so articles and Q&A skip the digest check. The content id
            // goes into the contract's thum parameter and the type string into its qaId parameter.
            case R.id.tv_webo:
                sharePopup.dismiss();
                if (detailType == 0 && propaganda != null && propaganda.getPeId() != null && propaganda.getPeHeadline() != null && propaganda.getPeDigest() != null && propaganda.getPeUrl() != null)
                    presenter.shareToWeibo(propaganda.getPeHeadline(), propaganda.getPeUrl(), propaganda.getPeId(), "0");
                if ((detailType == 1 || detailType == 2) && question != null
                        && question.headline != null && question.url != null && question.qaId != null)
                    presenter.shareToWeibo(question.headline, question.url, question.qaId, "1");
                break;
            // QQ needs no id; cancel, completion and error each come back to a new ShareListener.
            case R.id.tv_qq:
                sharePopup.dismiss();
                if (detailType == 0 && propaganda != null && propaganda.getPeId() != null && propaganda.getPeHeadline() != null && propaganda.getPeDigest() != null && propaganda.getPeUrl() != null)
                    presenter.shareToQq(this, propaganda.getPeHeadline(), propaganda.getPeDigest(), propaganda.getPeUrl(), new ShareListener());
                if ((detailType == 1 || detailType == 2) && question != null
                        && question.headline != null && question.qaDigest != null && question.url != null)
                    presenter.shareToQq(this, question.headline, question.qaDigest, question.url, new ShareListener());

                break;
        }
    }

    //弹出分享平台
    private void showSharePopup() {

        // The popup is built once and reused; its dismiss listener undoes the dimming that is
        // applied each time it is shown.
        if (sharePopup == null) {
            View pop_more = LayoutInflater.from(context).inflate(R.layout.layout_share, null);
            pop_more.findViewById(R.id.tv_friend).setOnClickListener(this);
            pop_more.findViewById(R.id.tv_webo).setOnClickListener(this);
            pop_more.findViewById(R.id.tv_wechat).setOnClickListener(this);
            pop_more.findViewById(R.id.tv_qq).setOnClickListener(this);
            pop_more.findViewById(R.id.tv_cancel).setOnClickListener(this);
            sharePopup = DialogHelper.createBottomPopupWindow(pop_more);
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
        // After the popup shows, the window is dimmed to alpha 0.7 with FLAG_DIM_BEHIND; dismissal
        // restores alpha 1 and clears the flag.
        sharePopup.showAtLocation((View) findViewById(R.id.layout_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
    }

    //显示问答或者文章对象
    @Override
    public void showQuestion(QuestionDTO question) {
        this.question = question;
        ImageView share = findViewById(R.id.img_activity_right);
        share.setImageResource(R.mipmap.img_detail_share);
        share.setOnClickListener(this);
        collectView = findViewById(R.id.img_activity_collect);
        collectView.setVisibility(View.VISIBLE);
        if (this.question.enshrineStatus.equals("0"))
            collectView.setImageResource(R.mipmap.img_detail_collected);
        else
            collectView.setImageResource(R.mipmap.img_detail_uncollect);
        collectView.setOnClickListener(this);
        titleView.setText(question.headline);
        contentView.setText(Html.fromHtml(question.content));
        // After rendering, the stored content is replaced by its plain-text form, without HTML
        // tags.
        this.question.content = contentView.getText().toString();
        multiPageLayout.setStatus(MultiPageLayout.STATE_SUCCESS);
    }

    //显示宣教对象
    @Override
    public void showPropaganda(PropagandaEducation question) {
        // A null result changes nothing: propaganda stays unset and the layout keeps its current
        // state.
        if (question != null) {
            propaganda = question;
            ImageView share = findViewById(R.id.img_activity_right);
            share.setImageResource(R.mipmap.img_detail_share);
            share.setVisibility(View.VISIBLE);
            share.setOnClickListener(this);
            collectView = findViewById(R.id.img_activity_collect);
            collectView.setVisibility(View.VISIBLE);
            if (question.getEnshrineStatus().equals("0"))
                collectView.setImageResource(R.mipmap.img_detail_collected);
            else
                collectView.setImageResource(R.mipmap.img_detail_uncollect);
            collectView.setOnClickListener(this);
            titleView.setText(question.getPeHeadline());
            contentView.setText(Html.fromHtml(question.getPeContent()));
            multiPageLayout.setStatus(MultiPageLayout.STATE_SUCCESS);

        }

    }

    @Override
    /**展示收藏状态*/
    public void showCollectStatus(String status) {
        // Any status other than "collected", null included, counts as uncollected. The cached flag
        // goes to propaganda for type 0 and to question otherwise, so the next collect tap goes
        // the right way.
        if (status != null && status.equals("collected")) {
            if (detailType == 0)
                propaganda.setEnshrineStatus("0");
            else
                question.enshrineStatus = "0";

            collectView.setImageResource(R.mipmap.img_detail_collected);
        } else {
            if (detailType == 0)
                propaganda.setEnshrineStatus("1");
            else
                question.enshrineStatus = "1";
            collectView.setImageResource(R.mipmap.img_detail_uncollect);
        }
    }

    //显示上一篇,下一篇问答文章标题
    private void showPrevNext(List<QuestionsAnswers> qaList, int position) {
        bottomLayout.setVisibility(View.VISIBLE);
        nextView.setOnClickListener(this);
        preView.setOnClickListener(this);
        // Index 0 has no previous item and the last index has no next; an empty slot shows "无" in
        // one color, and a real one shows the neighbour's shortened headline in another. Example:
        // with 3 items at position 2, previous shows item 1 and next shows "无".
        if (position == 0) {
            preView.setText("上一篇/" + "无");
            preView.setTextColor(Color.parseColor("#6b6b6b"));
        } else {
            preView.setText("上一篇/" + StringUtil.ellipsize(qaList.get(position - 1).getHeadline()));
            preView.setTextColor(Color.parseColor("#1a7fe9"));
        }
        if (position == qaList.size() - 1) {
            nextView.setText("下一篇/" + "无");
            nextView.setTextColor(Color.parseColor("#6b6b6b"));
        } else {
            nextView.setText("下一篇/" + StringUtil.ellipsize(qaList.get(position + 1).getHeadline()));
            nextView.setTextColor(Color.parseColor("#1a7fe9"));
        }
    }

    /**
     * At the last index only a toast appears; otherwise questionId and position move to the next
     * item, then the page reloads and the labels are redrawn.
     */
    private void showNext() {
        if (position == questionList.size() - 1)
            Toast.makeText(this, "已经是最后一篇了", Toast.LENGTH_SHORT).show();
        else {
            // questionId must change before reloadData, which builds both the URL and the detail
            // requests from it.
            questionId = questionList.get(position + 1).getQaId() + "";
            position++;
            reloadData();
            showPrevNext(questionList, position);
        }
    }

    /**
     * Mirrors showNext, moving toward index 0.
     */
    private void showPrev() {
        if (position == 0)
            Toast.makeText(this, "已经是第一篇了", Toast.LENGTH_SHORT).show();
        else {
            questionId = questionList.get(position - 1).getQaId() + "";
            position--;
            reloadData();
            showPrevNext(questionList, position);
        }
    }

    /**
     * Turns QQ share callbacks into toasts; only a completed share is recorded with the presenter,
     * tagged "0" for education and "1" for articles and Q&A.
     */
    private class ShareListener implements IUiListener {
        @Override
        public void onCancel() {
            Toast.makeText(getApplicationContext(), "分享取消", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object arg0) {
            if (detailType == 0)
                presenter.recordShare(app.getUserInfo().userId + "", questionId, "0");
            else
                presenter.recordShare(app.getUserInfo().userId + "", questionId, "1");
        }

        @Override
        public void onError(UiError arg0) {
            Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
        }


    }
}
