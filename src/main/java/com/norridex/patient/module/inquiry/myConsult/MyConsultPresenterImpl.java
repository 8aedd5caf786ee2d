/*
 * Serves the consult screen by running server requests on the io scheduler and handling their
 * results on the main thread. Only responses with status 1 reach the view, and other statuses are
 * dropped without a callback. Loaded sessions are merged with the newest local IM message of each
 * doctor's conversation, sorted newest first, and then shown. The notification unread count comes
 * from a local store tied to the user id that was current when the presenter was built.
 */
package com.norridex.patient.module.inquiry.myConsult;

import android.content.Context;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.MainApplication;
import com.norridex.patient.dao.SystemNotificationDao;
import com.norridex.patient.manager.FollowManager;
import com.norridex.patient.manager.InquiryManager;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.model.dto.CheckQuestionDTO;
import com.norridex.patient.model.dto.inquiry.InquiryDTO;
import com.norridex.patient.model.dto.inquiry.InquirySessionDTO;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyConsultPresenterImpl implements MyConsultContract.MyConsultPresenter {
    private static final String TAG = MyConsultPresenterImpl.class.getName();
    private final MyConsultContract.MyConsultView view;
    private final Context context;
    /**
     * This is bound to a single user id at construction, so a different user needs a new
     * presenter.
     */
    private SystemNotificationDao unreadStore;
    public MyConsultPresenterImpl(MyConsultContract.MyConsultView view, Context context) {
        this.view = view;
        this.context = context;
        // Requires a non-null current user, which is why the activity constructs this class only
        // after a login.
        UserInfo userInfo = MainApplication.getInstance().getUserInfo();
        unreadStore =new SystemNotificationDao(this.context,userInfo.userId);
    }
    @Override
    public void refresh() {
    }
    @Override
    public void loadSessions() {
        InquiryManager.getInquiryMsgList2().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ProgressSubscriber(context, false) {
            @Override
            public void onNext0(Object o) {
                handleResult((HttpResult<List<InquirySessionDTO>>) o);
            }
            public void handleResult(HttpResult<List<InquirySessionDTO>> httpResult) {
                // On success the list goes through sortSessions, which merges, sorts and shows it.
                if (httpResult.status == 1) {
                    List<InquirySessionDTO> list = httpResult.getRetValue();
                    sortSessions(list);
                }
            }
            @Override
            protected void onAllError(Throwable e) {
                // On failure showSessions never runs, so the pull header is closed here instead.
                view.hideRefreshing();
            }
        });
    }
    @Override
    public void sortSessions(List<InquirySessionDTO> list) {
        for (InquirySessionDTO session : list) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(StringUtil.toImUserName(String.valueOf(session.drId), false));
            if(conversation != null){
                EMMessage last = conversation.getLastMessage();
                if (last != null) {
                    // Defaults to 0, so a last message without the attribute matches no session
                    // unless that session's inquiryId is also 0.
                    Long inquiryId = 0L;
                    try{
                        inquiryId = last.getLongAttribute("inquiryId");
                    }catch (HyphenateException e){
                        e.printStackTrace();
                    }
                    // Server values are overwritten only when the conversation's newest message
                    // belongs to this inquiry. The unread count copied is that of the whole
                    // conversation with the doctor.
                    if (session.inquiryId.longValue() == inquiryId.longValue()) {
                        // Text messages show their body, and images and voice show placeholders.
                        // Any other message type keeps the server's content but still updates the
                        // unread count and time.
                        if (last.getType() == EMMessage.Type.TXT) {
                            EMTextMessageBody textBody = (EMTextMessageBody) last.getBody();
                            session.content = textBody.getMessage();
                        } else if (last.getType() == EMMessage.Type.IMAGE) {
                            session.content = "[图片]";
                        } else if (last.getType() == EMMessage.Type.VOICE) {
                            session.content = "[语音]";
                        }
                        session.unReadCnt = conversation.getUnreadMsgCount();
                        session.time = last.getMsgTime();
                    }
                }
            }
        }
        // newest first
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o, Object o2) {
                return compareSessions((InquirySessionDTO) o, (InquirySessionDTO) o2);
            }
            public int compareSessions(InquirySessionDTO s1, InquirySessionDTO s2) {
                // Arguments are reversed for a descending order: with s1.time 200 and s2.time 100,
                // Long.compare(100, 200) is -1, so s1 comes first.
                return Long.compare(s2.time, s1.time);
            }
        });
        view.showSessions(list);
    }
    @Override
    public void deleteSession(Long inquiryId, final int position) {
        InquiryManager.deleteInquiryMsg(inquiryId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ProgressSubscriber(context, false) {
            @Override
            public void onNext0(Object o) {
                handleResult((HttpResult) o);
            }
            public void handleResult(HttpResult httpResult) {
                if (httpResult.status == 1) {
                    view.removeSession(position);
                }
            }
        });
    }
    @Override
    public void openInquiry(Long inquiryId) {
        // The session is fetched fresh from the server before the chat opens, rather than reusing
        // the row's data.
        InquiryManager.getInquirySession2(inquiryId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ProgressSubscriber(context, true) {
            @Override
            public void onNext0(Object o) {
                handleResult((HttpResult<InquirySessionDTO>) o);
            }
            public void handleResult(HttpResult<InquirySessionDTO> httpResult) {
                if (httpResult.status == 1) {
                    view.openChat(httpResult.getRetValue());
                }
            }
        });
    }
    @Override
    public void startConsult(final Long drId, int serviceIdText, final String content) {
        // The server creates the inquiry and returns its price and alert text, and these go to the
        // pay page with the captured drId and content.
        InquiryManager.startInquiry(drId, serviceIdText).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ProgressSubscriber(context, true) {
            @Override
            public void onNext0(Object o) {
                handleResult((HttpResult<InquiryDTO>) o);
            }
            public void handleResult(HttpResult<InquiryDTO> httpResult) {
                if (httpResult.status == 1) {
                    InquiryDTO inquiry = httpResult.getRetValue();
                    view.showPayPage(inquiry.price, inquiry.inquiryAlert, drId, content);
                }
            }
        });
    }
    @Override
    public int getUnreadCount() {
        // This is read synchronously from the local store, with no network call.
        return unreadStore.getUnreadCount();
    }
    @Override
    public void loadQuestion() {
        // The follow-up diagnosis check decides which screen showQuestionSearch opens.
        FollowManager.getDiagnosisList2().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ProgressSubscriber(context, true) {
                    @Override
                    public void onNext0(Object o) {
                        handleResult((HttpResult<CheckQuestionDTO>) o);
                    }
                    public void handleResult(HttpResult<CheckQuestionDTO> httpResult) {
                        if (httpResult.status == 1) {
                            view.showQuestionSearch(httpResult.getRetValue());
                        }
                    }
                });
    }
}
