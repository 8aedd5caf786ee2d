package com.norridex.shop.api;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.shop.model.BannerModel;
import com.norridex.shop.network.service.ServiceFactory;

import java.util.List;

import rx.Observable;

public class BannerApi extends BaseApi {
    public static Observable<HttpResult<List<BannerModel>>> getBanners() {
        // Sends only norridexKey and seq. The endpoint is getActivityImages, not a banner-named path.
        JSONObject param = buildRequestParams();
        return ServiceFactory.getInstance().bannerService.getActivityImages(param);
    }
}
