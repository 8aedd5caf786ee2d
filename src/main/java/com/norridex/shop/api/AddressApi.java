/*
 * Builds the JSON request bodies for the address endpoints and passes each one to the matching
 * AddressService call, returning that Observable unchanged. Each method starts from a fresh body
 * from buildRequestParams and copies the fields it needs from its arguments. None of these methods
 * validates or transforms anything. The request itself runs only when the caller subscribes.
 */
package com.norridex.shop.api;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.shop.model.AddressModel;
import com.norridex.shop.network.service.ServiceFactory;

import java.util.List;

import rx.Observable;

/**
 * Address calls. Every body starts from buildRequestParams, so norridexKey and seq are always
 * present.
 */
public class AddressApi extends BaseApi {
    /**
     * 获取用户地址列表
     */
    public static Observable<HttpResult<List<AddressModel>>> getAddressList() {
        // No filter or paging fields are added, so the body holds nothing beyond the two base
        // fields.
        JSONObject param = buildRequestParams();
        return ServiceFactory.getInstance().addressService.getAddressList(param);
    }

    /**
     * 添加地址
     */
    public static Observable<HttpResult<AddressModel>> addAddress(AddressModel address) {
        // Sends the same six address fields as updateAddress but no addrId, which is the only
        // difference between the two bodies. A field added to AddressModel is not sent unless a
        // put for it is added to both methods.
        JSONObject param = buildRequestParams();
        param.put("name", address.getName());
        param.put("mobile", address.getMobile());
        param.put("province", address.getProvince());
        param.put("city", address.getCity());
        param.put("county", address.getCounty());
        param.put("address", address.getAddress());
        return ServiceFactory.getInstance().addressService.addAddress(param);
    }

    /**
     * 更新地址
     */
    public static Observable<HttpResult<AddressModel>> updateAddress(AddressModel address) {
        JSONObject param = buildRequestParams();
        param.put("addrId", address.getAddrId());
        param.put("name", address.getName());
        param.put("mobile", address.getMobile());
        param.put("province", address.getProvince());
        param.put("city", address.getCity());
        param.put("county", address.getCounty());
        param.put("address", address.getAddress());
        return ServiceFactory.getInstance().addressService.updateAddress(param);
    }

    /**
     * 删除地址
     */
    public static Observable<HttpResult> deleteAddress(Long addrId) {
        JSONObject param = buildRequestParams();
        // Besides norridexKey and seq, addrId is the only field in the body.
        param.put("addrId", addrId);
        return ServiceFactory.getInstance().addressService.deleteAddress(param);
    }
}
