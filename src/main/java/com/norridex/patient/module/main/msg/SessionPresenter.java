package com.norridex.patient.module.main.msg;

import android.content.Context;
import android.util.Log;

import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.MainApplication;
import com.norridex.patient.dao.SystemNotificationDao;
import com.norridex.patient.manager.InquiryManager;
import com.norridex.patient.manager.PushApiManager;
import com.norridex.patient.model.SysNotification;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.model.dto.PropagandaEducation;
import com.norridex.patient.model.dto.PropagandaInformationDTO;
import com.norridex.patient.model.dto.QuestionsAnswers;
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

/**
 * Loads inquiry sessions from the server and overlays the last chat message from the IM SDK.
 * System notifications come from a DAO scoped to the current user.
 */
public class SessionPresenter implements SessionContract.Presenter {
    private static final String TAG = SessionPresenter.class.getName();
    private final SessionContract.View view;
    private final Context context;
    private SystemNotificationDao notificationDao;

    public SessionPresenter(SessionContract.View view, Context context) {
        this.view = view;
        this.context = context;
        // Requires a logged-in user with non-null user info; the notification DAO is bound to that
        // user's ID.
        UserInfo userInfo = MainApplication.getInstance().getUserInfo();
        notificationDao = new SystemNotificationDao(this.context, userInfo.userId);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadSessions() {
        // Results arrive on the main thread because every handler touches the view.
        InquiryManager.getInquiryMsgList2()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void onNext0(Object value) {
                        handleSessions((HttpResult) value);
                    }

                    public void handleSessions(HttpResult<List<InquirySessionDTO>> httpResult) {
                        // Only status 1 counts as success. Other statuses show nothing and do not
                        // call showLoadError.
                        if (httpResult.status == 1) {
                            List<InquirySessionDTO> sessionDTOs = httpResult.getRetValue();
                            refreshSessions(sessionDTOs);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e) {
                        // Reached for request or subscriber errors, not for a non-1 status.
                        view.showLoadError();
                    }
                });
    }

    @Override
    public void refreshSessions(List<InquirySessionDTO> data) {
        // data must be non-null. It is updated in place, sorted, then passed to the view.
        for (InquirySessionDTO item : data) {
            // The conversation ID is derived from the doctor ID, so all inquiries with one doctor
            // share one conversation.
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(StringUtil.toImUserName(String.valueOf(item.drId), false));
            if (conversation != null) {
                EMMessage lastMsg = conversation.getLastMessage();
                if (lastMsg != null) {
                    // If the last message has no inquiryId attribute, the exception is only
                    // printed and 0 is compared instead.
                    Long inquiryId = 0l;
                    try {
                        inquiryId = lastMsg.getLongAttribute("inquiryId");

                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                    // Content, unread count and time are overwritten only when the conversation's
                    // last message belongs to this inquiry; otherwise the server values stay.
                    // item.inquiryId must be non-null.
                    if (item.inquiryId.longValue() == inquiryId.longValue()) {
                        // Message types other than text, image and voice keep the server's content
                        // text.
                        if (lastMsg.getType() == EMMessage.Type.TXT) {
                            EMTextMessageBody msgBody = (EMTextMessageBody) lastMsg.getBody();
                            item.content = msgBody.getMessage();
                        } else if (lastMsg.getType() == EMMessage.Type.IMAGE) {
                            item.content = "[图片]";
                        } else if (lastMsg.getType() == EMMessage.Type.VOICE) {
                            item.content = "[语音]";
                        }
                        item.unReadCnt = conversation.getUnreadMsgCount();
                        item.time = lastMsg.getMsgTime();
                    }
                }
            }
        }
        // Sorted newest first; for example, times 300, 0, 500 become 500, 300, 0.
        Collections.sort(data, new Comparator<InquirySessionDTO>() {
            @Override
            public int compare(InquirySessionDTO o1, InquirySessionDTO o2) {
                return compareByTime(o1, o2);
            }

            public int compareByTime(InquirySessionDTO a, InquirySessionDTO b) {
                return Long.compare(b.time, a.time);
            }
        });

        view.showSessions(data);
    }

    @Override
    public void removeSession(final Long inquiryId, final int position) {
        InquiryManager.deleteInquiryMsg(inquiryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void onNext0(Object value) {
                        handleRemoveSession((HttpResult) value);
                    }

                    // The row is removed only after status 1. position must still point at the
                    // same row when the response arrives.
                    public void handleRemoveSession(HttpResult httpResult) {
                        if (httpResult.status == 1) {
                            view.removeSessionAt(position);
                        }
                    }
                });
    }

    @Override
    public void loadSession(Long inquiryId) {
        InquiryManager.getInquirySession2(inquiryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void onNext0(Object value) {
                        handleSession((HttpResult) value);
                    }

                    public void handleSession(HttpResult<InquirySessionDTO> httpResult) {
                        if (httpResult.status == 1) {
                            view.showSession(httpResult.getRetValue());
                        }
                    }
                });
    }

    @Override
    public void loadInquiryFee(final Long drId, int serviceIdText, final String content) {
        InquiryManager.startInquiry(drId, serviceIdText).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void onNext0(Object value) {
                        handleInquiryFee((HttpResult) value);
                    }

                    public void handleInquiryFee(HttpResult<InquiryDTO> httpResult) {
                        if (httpResult.status == 1) {
                            InquiryDTO inquiryDTO=httpResult.getRetValue();
                            // Assumes a non-null InquiryDTO on status 1. The draft content is
                            // passed back untouched with the fee.
                            view.showInquiryFee(inquiryDTO.price, inquiryDTO.inquiryAlert, drId, content);
                        }
                    }
                });
    }

    @Override
    public int getUnreadCount() {
        return notificationDao.getUnreadCount();
    }

    @Override
    public List<SysNotification> getNotifications() {
        List<SysNotification> snList = notificationDao.getAllNotifications();
        return snList;
    }

    @Override
    public void loadPropaganda(String userId) {
        Log.i("test", "getPropagandaEducationInformation userId" + userId);
        PushApiManager.getPropagandaEducationInformation2(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void onNext0(Object value) {
                        handlePropaganda((HttpResult) value);
                    }

                    // The status is not checked here; the return value and its fields are used
                    // directly, so it must be non-null.
                    public void handlePropaganda(HttpResult<PropagandaInformationDTO> propagandaInformationDTOHttpResult) {
                        PropagandaInformationDTO propagandaInformationDTO = propagandaInformationDTOHttpResult.getRetValue();
                        PropagandaEducation propagandaEducation = propagandaInformationDTO.propagandaEducation;
                        List<QuestionsAnswers> questionsAnswersList = propagandaInformationDTO.questionsAnswersList;
                        Log.i("test","getPropagandaEducationInformation questionsAnswersList--->"+questionsAnswersList);

                        //----设置宣教显示状态----------------------------------------------------
                        view.setPropagandaFlag(propagandaInformationDTO.flag);
                        //----显示宣教信息----------------------------------------------------
                        view.showPropagandaEducation(propagandaEducation);
                        //----显示常见问题答案----------------------------------------------------
                        view.showQuestionsAnswers(questionsAnswersList);
                    }
                });
    }

    @Override
    public void deleteNotification(int id) {
        // Deleting a notification is done by marking it unpushed in the DAO.
        notificationDao.markUnpushed(id);
    }
}
