package com.norridex.shop.network.service;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.shop.model.BannerModel;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface BannerService {
    /**
     * When BannerApi builds the body, it holds only norridexKey and seq.
     */
    @POST("getActivityImages")
    Observable<HttpResult<List<BannerModel>>> getActivityImages(@Body JSONObject params);
}
