package com.norridex.shop.api;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.shop.network.service.ServiceFactory;

import rx.Observable;

public class CustomerServiceApi extends BaseApi {
    /**
     * 呼叫客服
     */
    public static Observable<HttpResult> callCustomerService(Long id) {
        JSONObject param = buildRequestParams();
        param.put("id", id);
        return ServiceFactory.getInstance().customerService.callCustomerService(param);
    }

    public static Observable<HttpResult> loginAuthentication(String sid, int seq) {
        // This body is built by hand because seq comes from the caller rather than from
        // IdGenerator. norridexKey is derived the same way as in buildRequestParams.
        JSONObject param = new JSONObject();
        param.put("norridexKey", StringUtil.md5("YOUR_KEY_SALT" + seq));
        param.put("seq", seq);
        param.put("sid", sid);
        return ServiceFactory.getInstance().customerService.loginAuthentication(param);
    }
}
