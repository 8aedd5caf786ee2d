/*
 * Retrofit interface for the address endpoints. Each method POSTs the given JSON object as the
 * body to a path relative to the ServiceFactory base URL and emits the parsed HttpResult.
 * deleteAddress uses a raw HttpResult, so its data is untyped.
 */
package com.norridex.shop.network.service;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.shop.model.AddressModel;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface AddressService {
    /**
     * 获取用户地址列表
     */
    @POST("getAddressList")
    Observable<HttpResult<List<AddressModel>>> getAddressList(@Body JSONObject params);

    /**
     * 添加地址
     */
    @POST("addAddress")
    Observable<HttpResult<AddressModel>> addAddress(@Body JSONObject params);
    /**
     * 更新地址
     */
    @POST("updateAddress")
    Observable<HttpResult<AddressModel>> updateAddress(@Body JSONObject params);

    /**
     * 删除地址
     */
    @POST("deleteAddress")
    Observable<HttpResult> deleteAddress(@Body JSONObject params);
}
