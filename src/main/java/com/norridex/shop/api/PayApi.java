/*
 * Builds the body that initialises payment parameters for one order and forwards it to PayService.
 */
package com.norridex.shop.api;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.shop.model.pay.PayInfoModel;
import com.norridex.shop.network.service.ServiceFactory;

import rx.Observable;

public class PayApi extends BaseApi {
    /**
     * 初始化支付参数
     *
     * @param orderId       订单Id
     * @param payPlatformId 支付方式Id
     */
    public static Observable<HttpResult<PayInfoModel>> initPayParam(Long orderId, Long payPlatformId) {
        JSONObject p = buildRequestParams();
        p.put("orderId", orderId);
        // The payment method ID is sent under the key id, not payPlatformId.
        p.put("id", payPlatformId);
        return ServiceFactory.getInstance().payService.initPayParam(p);
    }
}
