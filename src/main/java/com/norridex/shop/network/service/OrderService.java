/*
 * Retrofit interface for the order endpoints used by OrderApi. Each method POSTs its JSON body to
 * a relative path and emits the HttpResult parsed by the Gson converter. Lists come back either as
 * plain lists or, when paged, wrapped in PageModel. payOver and cancelOrder return a raw
 * HttpResult with no typed data.
 */
package com.norridex.shop.network.service;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.model.PageModel;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.shop.model.MerchandiseStatusModel;
import com.norridex.shop.model.PaymentModel;
import com.norridex.shop.model.express.ExpressModel;
import com.norridex.shop.model.order.OrderDetailModel;
import com.norridex.shop.model.order.OrderIdModel;
import com.norridex.shop.model.order.OrderInitModel;
import com.norridex.shop.model.order.OrderModel;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Retrofit implements this interface at runtime. OrderApi reaches it only through
 * ServiceFactory.getInstance().orderService.
 */
public interface OrderService {
    /**
     * 获取商品状态
     */
    @POST("getMprice")
    Observable<HttpResult<List<MerchandiseStatusModel>>> getMprice(@Body JSONObject params);

    /**
     * 获取订单初始化信息
     */
    @POST("getOrderInitInfo")
    Observable<HttpResult<OrderInitModel>> getOrderInitInfo(@Body JSONObject params);

    /**
     * 创建订单
     */
    @POST("createOrder")
    Observable<HttpResult<OrderIdModel>> createOrder(@Body JSONObject params);

    /**
     * 获取支付方式列表
     */
    @POST("getPaymentMethodList")
    Observable<HttpResult<List<PaymentModel>>> getPaymentMethodList(@Body JSONObject params);

    /**
     * 获取订单列表
     */
    @POST("getOrderList")
    Observable<HttpResult<PageModel<OrderModel>>> getOrderList(@Body JSONObject params);

    /**
     * 获取订单详情
     */
    @POST("getOrderInfo")
    Observable<HttpResult<OrderDetailModel>> getOrderInfo(@Body JSONObject params);

    /**
     * 支付完成
     */
    @POST("payOver")
    Observable<HttpResult> payOver(@Body JSONObject params);

    /**
     * 取消订单
     */
    @POST("cancelOrder")
    Observable<HttpResult> cancelOrder(@Body JSONObject params);

    /**
     * 获取物流信息
     */
    @POST("getExpressLog")
    Observable<HttpResult<ExpressModel>> getExpressLog(@Body JSONObject params);
}
