/*
 * Retrofit interface for calling customer service and for re-authentication. Both POST a JSON body
 * and return a raw, untyped HttpResult.
 */
package com.norridex.shop.network.service;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.result.HttpResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface CustomerService {
    @POST("callCustomerService")
    Observable<HttpResult> callCustomerService(@Body JSONObject params);

    @POST("loginAuthentication")
    Observable<HttpResult> loginAuthentication(@Body JSONObject params);
}
