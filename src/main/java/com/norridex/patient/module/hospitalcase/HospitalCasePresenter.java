/*
 * Fetches the collaboration hospital list and hands a successful result to the contract view. The
 * view passed in must also be an Android Context, because it is cast to one and given to the
 * progress subscriber. The request runs on the io scheduler and its callbacks on the main thread,
 * so showHospitals runs on the UI thread.
 */
package com.norridex.patient.module.hospitalcase;

import android.content.Context;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.manager.HospitalManager;
import com.norridex.patient.model.dto.HospitalItem;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HospitalCasePresenter implements HospitalCaseContract.Presenter {
	private static final String TAG = HospitalCasePresenter.class.getName();

	private HospitalCaseContract.View view;
	private Context context;

	public HospitalCasePresenter(HospitalCaseContract.View view) {
		this.view = view;
		this.context = (Context) view;
	}

	@Override
	public void refresh() {
	}

	@Override
	public void loadHospitals() {
		HospitalManager.getCollaborationHospitals2()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ProgressSubscriber(context, true) {
					@Override
					public void onNext0(Object o) {
						handleHospitalList((HttpResult) o);
					}

					public void handleHospitalList(HttpResult<List<HospitalItem>> httpResult) {
						// Only status 1 reaches the view; any other status is dropped without a
						// message, and errors are only printed.
						if (httpResult.status == 1) {
							view.showHospitals(httpResult.getRetValue());
						}
					}

					@Override
					public void onError0(Throwable e) {
						e.printStackTrace();
					}
				});
	}
}
