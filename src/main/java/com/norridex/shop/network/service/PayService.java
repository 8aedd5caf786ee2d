/*
 * Retrofit interface with a single call, which POSTs the JSON body and emits a PayInfoModel inside
 * HttpResult.
 */
package com.norridex.shop.network.service;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.shop.model.pay.PayInfoModel;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface PayService {

    /**
     * 初始化支付参数
     */
    @POST("initPayParam")
    Observable<HttpResult<PayInfoModel>> initPayParam(@Body JSONObject params);
}
