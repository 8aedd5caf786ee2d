package com.norridex.shop.api;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.util.IdGenerator;
import com.norridex.lib.commom.util.StringUtil;

/**
 * Every API class builds its request body from buildRequestParams, so each body carries norridexKey
 * and seq.
 */
public class BaseApi {
    public static JSONObject buildRequestParams() {
        JSONObject p = new JSONObject();
        int seq = IdGenerator.nextId();
        // norridexKey is derived from the same seq that is sent beside it, so both must come from one
        // nextId call.
        p.put("norridexKey", StringUtil.md5("YOUR_KEY_SALT" + seq));
        p.put("seq", seq);
        return p;
    }
}
