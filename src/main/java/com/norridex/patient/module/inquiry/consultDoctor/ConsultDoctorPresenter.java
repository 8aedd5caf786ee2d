/*
 * Loads the consultable-doctor list and resolves taps on it into doctor details, inquiry
 * submission or a chat session. Each request runs on the io scheduler, and its result arrives on
 * the main thread through a ProgressSubscriber that calls back into the view. Doctor records are
 * read first from a DoctorDao scoped to the current user, and the search service is used only on a
 * cache miss. The inquiry flow runs as inquire, then showConsultSubmit or startSession, then
 * loadSession, then openChat.
 */
package com.norridex.patient.module.inquiry.consultDoctor;

import android.content.Context;

import com.norridex.lib.commom.model.PageModel;
import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.MainApplication;
import com.norridex.patient.dao.DoctorDao;
import com.norridex.patient.manager.DoctorManager;
import com.norridex.patient.manager.InquiryManager;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.model.dto.inquiry.ConsultDoctorDTO;
import com.norridex.patient.model.dto.inquiry.InquiryDTO;
import com.norridex.patient.model.dto.inquiry.InquirySessionDTO;
import com.norridex.patient.network.httpresult.HttpSearchDoctorResult;
import com.norridex.patient.utils.AppUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConsultDoctorPresenter implements ConsultDoctorContract.ConsultDoctorPresenterContract {
    private static final String TAG = ConsultDoctorPresenter.class.getName();
    private final ConsultDoctorContract.ConsultDoctorViewContract view;
    private final Context context;
    /**
     * Per-user local doctor store, checked before any network search.
     */
    private DoctorDao doctorCache;

    public ConsultDoctorPresenter(ConsultDoctorContract.ConsultDoctorViewContract view) {
        this.view = view;
        // The view must also be a Context; any other implementation fails here with a
        // ClassCastException.
        this.context = (Context) this.view;
        this.doctorCache = new DoctorDao(context, MainApplication.getInstance().getUserInfo().userId);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadPage(final int currentPage, int pageSize) {
        InquiryManager.getInquiryDoctorList(currentPage, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void onNext0(Object o) {
                        handlePageResult((HttpResult<PageModel<ConsultDoctorDTO>>) o);
                    }

                    void handlePageResult(HttpResult<PageModel<ConsultDoctorDTO>> httpResult) {
                        // For any status other than 1 nothing is shown, and only hideRefresh runs
                        // when the stream completes.
                        if (httpResult.status == 1) {
                            view.showPage(httpResult.getRetValue(), currentPage);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e) {
                        // Network or parse failures report the page number so the list can show
                        // its error state for that page.
                        view.showError(currentPage);
                    }

                    @Override
                    public void onCompleted0() {
                        view.hideRefresh(currentPage);
                    }
                });
    }

    // to == 1 shows the doctor's detail page, any other value requests an inquiry
    @Override
    public void openDoctor(Long doctorId, int to) {
        // On a cache hit the view is called at once on the calling thread, with no network request
        // and no progress indicator.
        Doctor doctor = doctorCache.getDoctor(doctorId);
        if (doctor != null) {
            if (to == 1) {
                view.showDoctorDetail(doctor);
            } else {
                view.requestInquiry(doctor);
            }
        } else {
            // On a cache miss the numeric id is sent as the search text, and only the first result
            // is used.
            DoctorManager.searchDoctors(String.valueOf(doctorId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber(context, true) {
                        @Override
                        public void onNext0(Object o) {
                            handleDoctorSearchResult((HttpResult<List<HttpSearchDoctorResult>>) o);
                        }

                        void handleDoctorSearchResult(HttpResult<List<HttpSearchDoctorResult>> result) {
                            if (result.status == 1) {
                                List<HttpSearchDoctorResult> doctorList = result.getRetValue();
                                // A status-1 reply with an empty list produces no callback at all.
                                if (doctorList.size() > 0) {
                                    HttpSearchDoctorResult httpDoctor = doctorList.get(0);
                                    Doctor doc = new Doctor();
                                    // The doctor built from the search is passed straight to the
                                    // view and not written to doctorCache here, so the next tap on
                                    // the same doctor searches again.
                                    AppUtils.copyDoctorInfo(httpDoctor, doc);
                                    if (to == 1) {
                                        view.showDoctorDetail(doc);
                                    } else {
                                        view.requestInquiry(doc);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void inquire(Doctor doctor, int serviceId) {
        // Status 1 leads to the submit screen, status 92 hands the desc field to startSession as a
        // record id, and any other status is ignored.
        InquiryManager.startInquiry(doctor.userId, serviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(context, true) {
                    @Override
                    public void onNext0(Object o) {
                        handleInquiryResult((HttpResult<InquiryDTO>) o);
                    }

                    void handleInquiryResult(HttpResult<InquiryDTO> httpResult) {
                        if (httpResult.status == 1) {
                            InquiryDTO inquiry = httpResult.getRetValue();
                            view.showConsultSubmit(inquiry.price, inquiry.inquiryAlert, doctor);
                        } else if (httpResult.status == 92) {
                            view.startSession(httpResult.desc);
                        }
                    }
                });
    }

    @Override
    public void loadSession(String recordId) {
        // A recordId that does not parse as a long makes Long.valueOf throw before the request is
        // subscribed.
        InquiryManager.getInquirySession2(Long.valueOf(recordId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(this.context, false) {
                    @Override
                    public void onNext0(Object o) {
                        handleSessionResult((HttpResult<InquirySessionDTO>) o);
                    }

                    void handleSessionResult(HttpResult<InquirySessionDTO> httpResult) {
                        if (httpResult.status == 1) {
                            // Only status 1 opens the chat; any other status ends the flow
                            // silently.
                            view.openChat(httpResult.getRetValue());
                        }
                    }
                });
    }
}
