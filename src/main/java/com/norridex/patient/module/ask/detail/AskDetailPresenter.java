/*
 * Serves the detail screen for an education article or a question. It fetches either item and
 * passes it to the view, toggles the item's collected state, shares it through the WeChat, QQ and
 * Weibo SDKs, and posts a share record to the server. Every server call goes through
 * PushApiManager, subscribes on an io thread and observes on the main thread, so all view
 * callbacks run on the UI thread. The view given to the constructor doubles as the Context, and
 * shareToWeibo further casts it to an Activity. fetchPushNotice alone works on the local
 * notification store instead of the network.
 */
package com.norridex.patient.module.ask.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpBaseResponse;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.patient.MainApplication;
import com.norridex.patient.dao.SystemNotificationDao;
import com.norridex.patient.manager.PushApiManager;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.model.dto.PropagandaEducation;
import com.norridex.patient.model.dto.QuestionDTO;
import com.norridex.patient.utils.LogUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AskDetailPresenter implements AskDetailContract.Presenter {

    private final String tag = AskDetailPresenter.class.getSimpleName();
    private AskDetailContract.View view;
    private Context context;
    /**
     * Local notification store, opened for the application's current user.
     */
    private SystemNotificationDao helper;
    /**
     * Sent as the patient id whenever a share is recorded.
     */
    private String userId;

    public AskDetailPresenter(AskDetailContract.View view, String userId) {
        // The view must be a Context subclass, or this cast throws ClassCastException.
        this.context = (Context) view;
        this.view = view;
        this.userId = userId;
        // The store is keyed by the user held in MainApplication, not by the userId argument, so
        // getUserInfo must return a user at this point.
        UserInfo selectedUser = MainApplication.getInstance().getUserInfo();
        this.helper = new SystemNotificationDao(context, selectedUser.userId);
    }


    @Override
    public void refresh() {

    }

    @Override
    public void loadDetail(String peId, String patientId, String type) {
        LogUtils.logInfo("test", "pe id-->" + peId + "patientId-->" + patientId + "type-->" + type);
        PushApiManager.getPropagandaEducationDetail2(peId, patientId, type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {

                    @Override
                    public void onNext0(Object result) {
                        // The subscriber is untyped, so the result is cast here; generics are
                        // erased, so a mismatched payload would only fail once its value is used.
                        handleResult((HttpResult<PropagandaEducation>) result);
                    }

                    public void handleResult(HttpResult<PropagandaEducation> result) {
                        view.showPropaganda(result.getRetValue());
                        PropagandaEducation pe = result.getRetValue();
                        LogUtils.logInfo("test", "pe detail" + result);
                        LogUtils.logInfo("test", "pe detail ---..." + pe);
                    }
                });
    }

    @Override
    public void loadQaDetail(String qaId, String patientId, String type) {
        PushApiManager.getQuestionsAnswers2(qaId, patientId, type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {

                    @Override
                    public void onNext0(Object result) {
                        handleResult((HttpResult<QuestionDTO>) result);
                    }

                    public void handleResult(HttpResult<QuestionDTO> result) {
                        view.showQuestion(result.getRetValue());
                        LogUtils.logInfo("test", "info detail" + result);
                        LogUtils.logInfo("test", "info detail ---..." + result.getRetValue());
                    }
                });
    }

    @Override
    public void shareToChannel(String qaId, String title, String content, String imgUrl, int scene, String sourceType) {
        String appId = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        // Without the app installed, a toast is shown and no share is recorded.
        if (!api.isWXAppInstalled()) {
            ToastUtils.getInstance(context).showText("请安装微信", Toast.LENGTH_SHORT);
            return;
        }
        // The imgUrl argument is what becomes the shared page link.
        String url = imgUrl;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        // The description keeps at most 50 characters: an 80-character content gives its first 50,
        // while a 50-character content is kept whole.
        if (content.length() > 50) {
            msg.description = content.substring(0, 50);
        } else {
            msg.description = content;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Transaction tag built from the id; for example, qaId "42" gives "webPage42".
        req.transaction = "webPage" + qaId;
        req.message = msg;
        // Scene 1 sends to a chat session; any other value posts to the timeline.
        req.scene = (scene == 1) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // The share is recorded only when sendReq returns true.
        boolean successful = api.sendReq(req);
        if (successful) { // 分享成功 开始异步分享纪录
            recordShare(userId, qaId, sourceType);
        }
    }

    @Override
    public void shareToQq(Activity activity, String title, String content, String text_url, IUiListener listener) {
        final String QQ_ID = "YOUR_QQ_APP_ID";
        final Tencent mTencent = Tencent.createInstance(QQ_ID, context);
        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, 1);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        if (content.length() > 50) {
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content.substring(0, 50));
        } else {
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
        }
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, text_url);
        mTencent.shareToQQ(activity, params, listener);
    }

    @Override
    public void shareToWeibo(String title, String url, String qaId, String sourceType) {
        // Without the app installed, a toast is shown and no share is recorded.
        if (!WbSdk.isWbInstall(context)) {
            ToastUtils.getInstance(context).showText("请安装微博", Toast.LENGTH_SHORT);
            return;
        }
        // The SDK is installed with the app key on each call, before the share handler is created.
        WbSdk.install(context,new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", " "));

        // Requires the context to be an Activity.
        WbShareHandler shareHandler = new WbShareHandler((Activity) context);
        shareHandler.registerApp();
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        TextObject textObject = new TextObject();
        // Title and url are joined with no separator; "Tips" and "u" give "Tipsu".
        textObject.text = title + url;
        weiboMessage.textObject = textObject;//设置文本对象
        shareHandler.shareMessage(weiboMessage, false);//发送文本消息
        // The record is sent right after shareMessage, without waiting for the share's outcome.
        recordShare(userId, qaId, sourceType);
    }

    @Override
    public void collect(String peId, String patientId, String type) {
        // PushApiManager takes the patient id before the item id, so the arguments are passed in
        // that order.
        PushApiManager.enshrinePropagandaOrQa(patientId, peId, type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {

                    @Override
                    public void onNext0(Object result) {
                        handleResult((HttpResult<HttpBaseResponse>) result);
                    }

                    public void handleResult(HttpResult<HttpBaseResponse> result) {
                        LogUtils.logInfo("test", "enshrine ---..." + result.status);
                        // Only status 1 marks the item collected; any other status leaves the view
                        // as it was.
                        if (result != null && result.status == 1) {
                            view.showCollectStatus("collected");
                        }
                    }
                });
    }

    @Override
    public void cancelCollect(String peId, String patientId, String type) {
        PushApiManager.cancelEnshrine(patientId, peId, type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {

                    @Override
                    public void onNext0(Object result) {
                        handleResult((HttpResult<HttpBaseResponse>) result);
                    }

                    public void handleResult(HttpResult<HttpBaseResponse> result) {
                        LogUtils.logInfo("test", "cancelenshrine ---..." + result.getRetValue());
                        // Only status 1 marks the item as not collected; any other status leaves
                        // the view unchanged.
                        if (result != null && result.status == 1) {
                            view.showCollectStatus("uncollect");
                        }
                    }
                });
    }

    @Override
    public void recordShare(String patientId, String peId, String type) {
        // The share record is fire-and-forget: its reply is only logged and the view is never
        // told.
        PushApiManager.reshipmentPeAndQa(patientId, peId, type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {

                    @Override
                    public void onNext0(Object result) {
                        handleResult((HttpResult<HttpBaseResponse>) result);
                    }

                    public void handleResult(HttpResult<HttpBaseResponse> result) {
                        LogUtils.logInfo("test", "peAndQaReshipment ---..." + result.status);
                    }
                });
    }

    @Override
    public void fetchPushNotice(int pushNoticeId) {
        // Marks the notice read in the local store only, without any network call.
        helper.markRead(pushNoticeId);
    }


}
