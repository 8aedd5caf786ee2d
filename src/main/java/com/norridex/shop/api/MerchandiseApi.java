/*
 * Builds the request bodies for the product list, the product detail and the discount rules, and
 * forwards each one to MerchandiseService unchanged.
 */
package com.norridex.shop.api;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.model.PageModel;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.shop.model.MerchandiseModel;
import com.norridex.shop.model.favorable.FavorableRuleModel;
import com.norridex.shop.network.service.ServiceFactory;

import rx.Observable;

public class MerchandiseApi extends BaseApi {
    /**
     * 获取商品列表
     *
     * @param currPage 当前页
     */
    public static Observable<HttpResult<PageModel<MerchandiseModel>>> getMerchandiseList(int currPage) {
        JSONObject p = buildRequestParams();
        p.put("currPage", currPage);
        // The page size is fixed at 5 whatever the screen shows, so callers choose only currPage.
        p.put("pageSize", 5);
        p.put("type", 0);
        return ServiceFactory.getInstance().merchandiseService.getMerchandiseList(p);
    }

    /**
     * 获取商品详情
     *
     * @param id 商品ID
     */
    public static Observable<HttpResult<MerchandiseModel>> getMerchandiseInfo(Long id) {
        JSONObject p = buildRequestParams();
        p.put("id", id);
        return ServiceFactory.getInstance().merchandiseService.getMerchandiseInfoDetail(p);
    }

    /**
     * 获取商品优惠规则列表
     *
     * @param id 商品的ID合集
     */
    public static Observable<HttpResult<FavorableRuleModel>> getFavorableRuleList(String id) {
        JSONObject p = buildRequestParams();
        // The ID set arrives as one String under the key id. getMerchandiseInfo fills that same
        // key with a single Long.
        p.put("id", id);
        return ServiceFactory.getInstance().merchandiseService.getFavorableRuleList(p);
    }
}
