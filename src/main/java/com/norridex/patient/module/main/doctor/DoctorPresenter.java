/*
 * Loads a doctor list and an unread count from a per-user DoctorDao on an IO thread and delivers
 * them to the view on the main thread. It also sends inquiry, session and propaganda-flag requests
 * through manager observables and routes successful statuses to view callbacks. The constructor
 * builds the DAO from the current user's id, so MainApplication must already hold user info. The
 * two local-load subscribers are kept in fields so refresh() can cancel them. refresh() then nulls
 * the context, DAO and view, so methods that touch the DAO or view directly belong before it.
 */
package com.norridex.patient.module.main.doctor;

import android.content.Context;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.MainApplication;
import com.norridex.patient.dao.DoctorDao;
import com.norridex.patient.manager.InquiryManager;
import com.norridex.patient.manager.PushApiManager;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.model.dto.PropagandaInformationDTO;
import com.norridex.patient.model.dto.inquiry.InquiryDTO;
import com.norridex.patient.model.dto.inquiry.InquirySessionDTO;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DoctorPresenter implements DoctorContract.DoctorPresenterApi {

    private Context context;
    private DoctorContract.DoctorView view;
    /**
     * Scoped to the user id read at construction and nulled by refresh(); loads read it through a
     * local copy.
     */
    private DoctorDao doctorCache;
    /**
     * Held only so refresh() can unsubscribe pending local loads; each load call overwrites the
     * field, so only the most recent subscriber is cancelled.
     */
    private Subscriber<List<Doctor>> doctorSubscriber;
    private Subscriber<Integer> countSubscriber;

    public DoctorPresenter(DoctorContract.DoctorView view, Context context) {
        this.view = view;
        this.context = context;
        final MainApplication app = MainApplication.getInstance();
        doctorCache = new DoctorDao(this.context, app.getUserInfo().userId);
    }

    public void loadDoctors() {
        doctorSubscriber = new Subscriber<List<Doctor>>() {
            @Override public void onCompleted() {
            }

            // A failed DAO read still reaches the view, as an empty list, so the view always gets
            // one onDoctorsLoaded call.
            @Override public void onError(Throwable e) {
                view.onDoctorsLoaded(new ArrayList<Doctor>(0));
            }

            @Override public void onNext(List<Doctor> doctors) {
                deliverDoctors(doctors);
            }

            public void deliverDoctors(List<Doctor> doctors) {
                view.onDoctorsLoaded(doctors);
            }
        };

        // The Callable captures this reference at call time, so a later refresh() nulling the
        // field does not change which DAO the query uses.
        final DoctorDao cache = doctorCache;
        // fromCallable runs the query only on subscribe; subscribeOn keeps the DAO read off the
        // main thread and observeOn returns the result to the main thread for UI updates.
        Observable.fromCallable(new Callable<List<Doctor>>() {
                    @Override public List<Doctor> call() {
                        return cache.getActiveDoctors();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(doctorSubscriber);
    }

    public void loadDoctorCount() {
        countSubscriber = new Subscriber<Integer>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                // A failed count read shows zero instead of leaving the badge unchanged.
                view.setNewDoctorUnread(0);
            }

            @Override public void onNext(Integer count) {
                deliverCount(count);
            }

            public void deliverCount(Integer count) {
                view.setNewDoctorUnread(count);
            }
        };

        final DoctorDao cache = doctorCache;
        Observable.fromCallable(new Callable<Integer>() {
                    @Override public Integer call() {
                        return cache.getUnreadCount();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(countSubscriber);
    }

    /**
     * Runs synchronously on the caller's thread, unlike the two loads above.
     */
    public void clearData() {
        doctorCache.markAllDoctorsRead();
    }

    public void loadInquiry(final Doctor doctor, final int serviceId) {
        InquiryManager.startInquiry(doctor.userId, serviceId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<HttpResult<InquiryDTO>>(context, false) {
                @Override public void onNext0(HttpResult<InquiryDTO> httpResult) {
                    handleInquiry(httpResult);
                }

                public void handleInquiry(HttpResult<InquiryDTO> httpResult) {
                    // Network subscribers are not stored, so a response can arrive after
                    // refresh(); the null check drops it.
                    if (view == null) return;
                    // Status 1 starts the inquiry with the returned price and alert; status 92
                    // opens the consult record with the response desc; any other status makes no
                    // view call.
                    if (httpResult.status == 1) {
                        final InquiryDTO inquiry = httpResult.getRetValue();
                        view.startInquiry(inquiry.price, inquiry.inquiryAlert, doctor);
                    } else if (httpResult.status == 92) {
                        view.openConsultRecord(httpResult.desc);
                    }
                }
            }
        );
    }

    public void loadInquirySession(String orderId) {
        // Long.valueOf throws NumberFormatException for a null or non-numeric orderId before any
        // request is sent.
        InquiryManager.getInquirySession2(Long.valueOf(orderId))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ProgressSubscriber<HttpResult<InquirySessionDTO>>(context, false) {
                            @Override public void onNext0(HttpResult<InquirySessionDTO> httpResult) {
                                handleSession(httpResult);
                            }

                            public void handleSession(HttpResult<InquirySessionDTO> httpResult) {
                                if (view == null) return;
                                // Only status 1 opens the chat; other statuses are ignored
                                // silently.
                                if (httpResult.status == 1) {
                                    view.openChat(httpResult.getRetValue());
                                }
                            }
                        }
                );
    }

    @Override
    public void refresh() {
        // Cancels only the two stored local-load subscribers, then drops the context, DAO and view
        // references; in-flight network calls still complete and rely on their null-view checks.
        if (doctorSubscriber != null) {
            doctorSubscriber.unsubscribe();
        }
        if (countSubscriber != null) {
            countSubscriber.unsubscribe();
        }
        context = null;
        doctorCache = null;
        view = null;
    }

    public int refreshUnreadCount() {
        // Reads the chat SDK's total unread message count, shows it on the view and returns it;
        // this needs the view to still be set.
        view.setMyConsultUnread(EMClient.getInstance().chatManager().getUnreadMessageCount());
        return EMClient.getInstance().chatManager().getUnreadMessageCount();
    }

    public void loadPropagandaFlag(String accountId) {
        PushApiManager.getPropagandaEducationInformation2(accountId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<HttpResult<PropagandaInformationDTO>>(context, false) {
            @Override public void onNext0(HttpResult<PropagandaInformationDTO> propagandaInformationDTOHttpResult) {
                handlePropaganda(propagandaInformationDTOHttpResult);
            }

            public void handlePropaganda(HttpResult<PropagandaInformationDTO> propagandaInformationDTOHttpResult) {
                // Returns without touching the view unless the view is present and the status is
                // 1.
                if (view == null || propagandaInformationDTOHttpResult.status != 1) return;
                PropagandaInformationDTO propagandaInformationDTO = propagandaInformationDTOHttpResult.getRetValue();
                view.setHasConsultRecord(propagandaInformationDTO.flag);
            }
        });
    }
}
