/*
 * Loads pages of consultation records and prepares a record's chat before it is opened. List pages
 * follow the same io-to-main ProgressSubscriber pattern as the doctor list. openRecord fetches the
 * record detail, decodes each stored chat entry into an EMMessage and imports them into the IM
 * client's store before it asks the view to open the chat. hasLocalMessages decides whether that
 * import can be skipped by scanning the doctor's conversation for a message tagged with the
 * inquiry id.
 */
package com.norridex.patient.module.inquiry.consultRecord;

import android.content.Context;

import com.norridex.lib.commom.model.PageModel;
import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.manager.InquiryManager;
import com.norridex.patient.model.dto.inquiry.ConsultChatDTO;
import com.norridex.patient.model.dto.inquiry.ConsultDetailDTO;
import com.norridex.patient.model.dto.inquiry.ConsultRecordDTO;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EaseMessageEncoder;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ConsultRecordPresenter implements ConsultRecordContract.ConsultRecordPresenterContract {
    private static final String TAG = ConsultRecordPresenter.class.getName();
    private final ConsultRecordContract.ConsultRecordViewContract view;
    private final Context context;

    public ConsultRecordPresenter(ConsultRecordContract.ConsultRecordViewContract view) {
        this.view = view;
        this.context = (Context) this.view;
    }

    @Override
    public void refresh() {

    }

    /**
     * The page number is reported back with every outcome, so the view can tell a first load or
     * refresh from an appended page.
     */
    public void loadPage(final int currentPage, int pageSize) {
        InquiryManager.getInquiryList(currentPage, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void onNext0(Object o) {
                        handleRecordPage((HttpResult<PageModel<ConsultRecordDTO>>) o);
                    }

                    void handleRecordPage(HttpResult<PageModel<ConsultRecordDTO>> httpResult) {
                        if (httpResult.status == 1) {
                            view.showPage(httpResult.getRetValue(), currentPage);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e) {
                        view.showError(currentPage);
                    }

                    @Override
                    public void onCompleted0() {
                        view.hideRefresh(currentPage);
                    }
                });
    }

    public void openRecord(final ConsultRecordDTO order) {
        // doOnNext sits before observeOn, so the import runs on the io thread and ends before the
        // main-thread subscriber calls openChat, and the chat screen opens with the messages
        // already stored.
        InquiryManager.getInquiryInfo2(order.getInquiryId())
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<HttpResult<ConsultDetailDTO>>() {
                    @Override
                    public void call(HttpResult<ConsultDetailDTO> httpResult) {
                        importChatHistory(httpResult);
                    }

                    // Imports the record's chat history into the local chat store on the io thread
                    void importChatHistory(HttpResult<ConsultDetailDTO> httpResult) {
                        if (httpResult.status == 1) {
                            ConsultDetailDTO detail = httpResult.getRetValue();
                            // With a null or empty history nothing is imported, but a status-1
                            // reply still opens the chat.
                            List<ConsultChatDTO> list = detail.inquiryDetailTxt;
                            List<EMMessage> msgList = new ArrayList<>();
                            if (list != null && list.size() > 0) {
                                for (ConsultChatDTO chat : list) {
                                    // Entries whose content cannot be decoded return null and are
                                    // dropped, so one bad entry does not stop the others.
                                    EMMessage emMessage = EaseMessageEncoder.getMsgFromJson(context, chat.content);
                                    if (emMessage != null) {
                                        msgList.add(emMessage);
                                    }
                                }
                                // The decoded messages are imported as one batch.
                                EMClient.getInstance().chatManager().importMessages(msgList);
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(this.context, true) {
                    @Override
                    public void onNext0(Object o) {
                        handleDetailResult((HttpResult<ConsultDetailDTO>) o);
                    }

                    void handleDetailResult(HttpResult<ConsultDetailDTO> httpResult) {
                        // On any other status the chat is not opened, and a status-1 reply still
                        // opens the chat even when nothing was imported.
                        if (httpResult.status == 1) {
                            // order is the adapter's own item, so the row keeps its suggestion
                            // and diagnosis.
                            view.openChat(order);
                        }
                    }
                });
    }

    public boolean hasLocalMessages(Long inquiryId, Long drId) {
        // The conversation is looked up by the IM user name derived from the doctor id, so all of
        // a doctor's inquiries share one conversation and are told apart by each message's
        // inquiryId attribute.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(
                StringUtil.toImUserName(String.valueOf(drId), false));
        if (conversation != null) {
            List<EMMessage> list = conversation.getAllMessages();
            for (EMMessage message : list) {
                try {
                    long id = message.getLongAttribute("inquiryId");
                    // inquiryId must be non-null, because it is unboxed for this comparison.
                    if (inquiryId == id) {
                        return true;
                    }
                } catch (HyphenateException e) {
                    // A message without an inquiryId attribute throws, is logged and skipped, and
                    // the scan continues.
                    e.printStackTrace();
                }
            }
        }
        // The method also returns false when no conversation exists, which sends the tap through
        // openRecord.
        return false;
    }
}
