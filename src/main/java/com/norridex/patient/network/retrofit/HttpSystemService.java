/*
 * Declares a single POST endpoint that sends a JSON body and returns an Observable of the wrapped
 * update information.
 */
package com.norridex.patient.network.retrofit;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.patient.network.httpresult.AppUpdateInfo;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface HttpSystemService {

    /**
     * 客户端更新
     */
    @POST("clientAutoUpdate")
    Observable<HttpResult<AppUpdateInfo>> clientAutoUpdate(@Body JSONObject params);
}
