/*
 * Retrofit interface for the product endpoints. Each one POSTs its JSON body to a path relative to
 * the ServiceFactory base URL. The paged list comes back wrapped in PageModel inside HttpResult,
 * while the detail and discount-rule calls return a single model.
 */
package com.norridex.shop.network.service;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.model.PageModel;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.shop.model.MerchandiseModel;
import com.norridex.shop.model.favorable.FavorableRuleModel;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface MerchandiseService {
    /**
     * 获取商品列表
     */
    @POST("getMerchandiseList")
    Observable<HttpResult<PageModel<MerchandiseModel>>> getMerchandiseList(@Body JSONObject params);

    /**
     * 获取商品详情
     */
    @POST("getMerchandiseInfoDetail")
    Observable<HttpResult<MerchandiseModel>> getMerchandiseInfoDetail(@Body JSONObject params);

    /**
     * 获取优惠规则
     */
    @POST("getFavorableRuleList")
    Observable<HttpResult<FavorableRuleModel>> getFavorableRuleList(@Body JSONObject params);
}
