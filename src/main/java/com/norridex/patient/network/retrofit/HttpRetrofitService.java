/*
 * Builds one Retrofit client on first access and hands out the eight API proxies it creates. The
 * constructor reads the base URL, wires in the shared OkHttp client, a Gson converter and an
 * RxJava call adapter, then creates every proxy once. The getters only return those stored
 * proxies, so all callers share the same client and configuration for the life of the process.
 */
package com.norridex.patient.network.retrofit;

import com.norridex.patient.manager.ApiRequestHelper;
import com.norridex.patient.network.http.HttpManager;
import com.norridex.patient.utils.LogUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpRetrofitService {

    private HttpDoctorService doctorService;

    private HttpUserService userService;

    private HttpHospitalService mHospitalService;

    private HttpSystemService mSystemService;

    private HttpInquiryService mInquiryService;

    private HttpMedicineService mMedicineService;

    private HttpFollowService mFollowService;

    private HttpPushService mPushService;

    /**
     * Holder idiom: the JVM initialises this nested class, and so runs the private constructor,
     * only on the first getInstance call, and does so thread-safely without explicit locking.
     */
    private static class SingletonHolder {
        private static final HttpRetrofitService INSTANCE = new HttpRetrofitService();
    }

    private HttpRetrofitService(){
        // The base URL is read only here, so a change to the API server after the first
        // getInstance call has no effect on these proxies.
        String baseUrl = getRESTfulServeUrl();

        LogUtils.logInfo("test", "baseurl-->" + baseUrl);

        // Relative endpoint paths resolve against the base URL, which ends in a slash; for example
        // "clientAutoUpdate" becomes "<server>/appRESTful/clientAutoUpdate".
        Retrofit retrofit = new Retrofit.Builder()
                .client(HttpManager.getInstance().getmOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();

            // Each proxy's methods return Observables, and no request is sent until one is
            // subscribed.
            doctorService = retrofit.create(HttpDoctorService.class);

            userService = retrofit.create(HttpUserService.class);

            mHospitalService = retrofit.create(HttpHospitalService.class);

            mSystemService = retrofit.create(HttpSystemService.class);

            mInquiryService = retrofit.create(HttpInquiryService.class);

            mMedicineService = retrofit.create(HttpMedicineService.class);

            mFollowService = retrofit.create(HttpFollowService.class);

            mPushService = retrofit.create(HttpPushService.class);
    }

    public static HttpRetrofitService getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Called from the constructor, so the value it returns at that moment is fixed for the
     * singleton.
     */
    protected String getRESTfulServeUrl(){

        StringBuilder url = new StringBuilder();
        url.append(ApiRequestHelper.getApiServer())
                .append("/appRESTful/");
        return url.toString();
    }

    public HttpDoctorService getDoctorService() {
        return doctorService;
    }

    public HttpUserService getUserService() { return userService;}

    public HttpHospitalService getHospitalService() {
        return mHospitalService;
    }

    public HttpSystemService getSystemService() {
        return mSystemService;
    }

    public HttpInquiryService getInquiryService() {
        return mInquiryService;
    }

    public HttpMedicineService getMedicineService() {
        return mMedicineService;
    }

    public HttpFollowService getFollowService() {
        return mFollowService;
    }

    public HttpPushService getPushService() {
        return mPushService;
    }
}
