/*
 * Reads the device's phone numbers, sends them to the server as one comma-joined string, and
 * passes the matched doctors or an error tip to the view on the main thread. Selecting a doctor
 * prefers the record stored locally in DoctorDao and falls back to a copy of the search result.
 * refresh cancels the pending request and clears view and context. searchDoctorsByPhones reads
 * contacts through context, so it must run before refresh.
 */
package com.norridex.patient.module.addDoctor.fromPhone;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.MainApplication;
import com.norridex.patient.R;
import com.norridex.patient.dao.DoctorDao;
import com.norridex.patient.manager.DoctorManager;
import com.norridex.patient.model.Doctor;
import com.norridex.patient.network.httpresult.HttpSearchDoctorResult;
import com.norridex.patient.utils.AppUtils;
import com.norridex.patient.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 通过手机通讯录匹配医生列表的Presenter
 */
public class AddDoctorFromPhonePresenter implements AddDoctorFromPhoneContract.Presenter{
    private final String TAG = AddDoctorFromPhonePresenter.class.getSimpleName();
    private AddDoctorFromPhoneContract.View view;
    private Context context;
    private DoctorDao doctorDao;
    /**
     * Kept so refresh can cancel the request.
     */
    private Subscription searchSubscription;

    public AddDoctorFromPhonePresenter(AddDoctorFromPhoneContract.View view, Context context) {
        this.view = view;
        this.context = context;
        final MainApplication app = MainApplication.getInstance();
        // The DAO is scoped to the current user's id, so user info must exist when the presenter
        // is built.
        doctorDao = new DoctorDao(this.context, app.getUserInfo().userId);
    }

    public void searchDoctorsByPhones() {
        HashSet<String> phoneContacts = readPhoneContacts();
        // With no numbers, an empty list is shown and no request is made.
        if(phoneContacts.size() == 0) {
            // 没有手机通讯录，直接显示空列表
            view.showDoctorList(new ArrayList<HttpSearchDoctorResult>(0));
            return;
        }

        StringBuilder phoneSb = new StringBuilder();
        for (String phone : phoneContacts) {
            phoneSb.append(phone).append(",");
        }

        // Drops the trailing comma: numbers a and b build "a,b," and send "a,b". HashSet order is
        // unspecified, so the order of the numbers varies.
        String phones = phoneSb.substring(0, phoneSb.length() - 1);
        LogUtils.logVerbose(TAG,"-----------查询医生数据,手机通讯录中的手机号码 = " + phones);

        Observable<HttpResult<List<HttpSearchDoctorResult>>> observable = DoctorManager.queryPhonebookDoctors(phones);
        // The request runs on the IO scheduler while the callbacks run on the main thread, where
        // the view updates its widgets.
        searchSubscription = observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ProgressSubscriber(context, true) {
                @Override
                public void onNext0(Object o) {
                    handleSearchResult((HttpResult<List<HttpSearchDoctorResult>>) o);
                }

                public void handleSearchResult(HttpResult<List<HttpSearchDoctorResult>> result) {
                    // refresh may already have cleared these, for example when the activity was
                    // destroyed during the request.
                    if (view == null || context == null) {
                        return;
                    }
                    // Status 1 means success; a null retValue still works, because the adapter
                    // turns a null list into an empty one.
                    if (result.status == 1) {
                        List<HttpSearchDoctorResult> httpDoctorList = result.getRetValue();
                        LogUtils.logVerbose(TAG,"----------查询医生数据httpDoctorList = " + httpDoctorList);
                        view.showDoctorList(httpDoctorList);
                    }
                    else {
                        // 查询医生通信异常
                        String tips = context.getString(R.string.error_search_doctor_failure);
                        // The generic failure text is replaced by the server's desc only when
                        // AppUtils.isNormalStatus accepts the status.
                        if (AppUtils.isNormalStatus(result.status)) {
                            tips = result.desc;
                        }

                        view.showTips(tips);
                    }
                }

                @Override
                public void onError0(Throwable throwable) {
                    // Logged before the guard, so failures are recorded even after refresh.
                    LogUtils.logVerboseWithThrowable(TAG,"----------查询医生数据时抛异常:",throwable);
                    if (view == null || context == null) {
                        return;
                    }
                    // 查询医生通信异常
                    String tips = context.getString(R.string.error_search_doctor_failure);
                    view.showTips(tips);
                }

            });
    }

    public void onDoctorSelected(HttpSearchDoctorResult httpDoctor) {
        // A doctor already stored locally is opened with that record; otherwise a new Doctor is
        // filled from the search result.
        Doctor doctor = doctorDao.getDoctor(httpDoctor.id);
        if(doctor == null) {
            doctor = new Doctor();
            AppUtils.copyDoctorInfo(httpDoctor,doctor);
        }
        view.openDoctorDetail(doctor);
    }

    @Override
    public void refresh() {
        // After this, view and context are null. A search still in flight is dropped.
        if (searchSubscription != null) {
            // Once unsubscribed, neither onNext0 nor onError0 is delivered for this request.
            searchSubscription.unsubscribe();
        }
        context = null;
        view = null;
    }

    /**
     * 读取手机通讯录中的手机号码
     */
    private HashSet<String> readPhoneContacts() {
        // 联系人的手机号码
        HashSet<String> set = new HashSet<>();
        ContentResolver resolver = context.getContentResolver();
        // Only the NUMBER column is projected, so getString(0) reads the number.
        String[] PHONES_PROJECTION = {ContactsContract.CommonDataKinds.Phone.NUMBER};
        // 获取手机联系人
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                // 得到手机号码
                String phone = phoneCursor.getString(0);
                if (!StringUtil.isEmpty(phone)) {
                    // Numbers are normalized before being added, so entries that normalize to the
                    // same string are sent once.
                    set.add(AppUtils.normalizeMobile(phone));
                }
            }

            // Closed only when the query returned a cursor.
            phoneCursor.close();
        }
        return set;
    }

}
