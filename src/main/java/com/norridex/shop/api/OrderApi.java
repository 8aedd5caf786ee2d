/*
 * Builds the request bodies for the order endpoints, from checking product status and initialising
 * an order through creating, listing, paying, cancelling and tracking it, and forwards each one to
 * OrderService. Each body holds the base fields from buildRequestParams plus the caller's values
 * under fixed keys. Order IDs go under orderId, and product ID strings go under id.
 */
package com.norridex.shop.api;

import com.alibaba.fastjson.JSONObject;
import com.norridex.lib.commom.model.PageModel;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.shop.model.MerchandiseStatusModel;
import com.norridex.shop.model.PaymentModel;
import com.norridex.shop.model.express.ExpressModel;
import com.norridex.shop.model.order.CreateOrderModel;
import com.norridex.shop.model.order.OrderDetailModel;
import com.norridex.shop.model.order.OrderIdModel;
import com.norridex.shop.model.order.OrderInitModel;
import com.norridex.shop.model.order.OrderModel;
import com.norridex.shop.network.service.ServiceFactory;

import java.util.List;

import rx.Observable;

public class OrderApi extends BaseApi {
    /**
     * 获取商品状态
     *
     * @param ids 商品的ID合集
     */
    public static Observable<HttpResult<List<MerchandiseStatusModel>>> getMprice(String ids) {
        JSONObject p = buildRequestParams();
        p.put("id", ids);
        return ServiceFactory.getInstance().orderService.getMprice(p);
    }

    /**
     * 获取订单初始化信息
     *
     * @param ids 商品的ID合集
     */
    public static Observable<HttpResult<OrderInitModel>> getOrderInitInfo(String ids) {
        // Sends the same body as getMprice for the same ids string. Only the endpoint and the
        // result type differ.
        JSONObject p = buildRequestParams();
        p.put("id", ids);
        return ServiceFactory.getInstance().orderService.getOrderInitInfo(p);
    }

    /**
     * 创建订单
     */
    public static Observable<HttpResult<OrderIdModel>> createOrder(CreateOrderModel model) {
        // Fields are copied from the model one at a time, so a field added to CreateOrderModel is
        // not sent until a put is added here.
        JSONObject p = buildRequestParams();
        p.put("orderBalance", model.getOrderBalance());
        p.put("addrId", model.getAddrId());
        p.put("invoiceType", model.getInvoiceType());
        p.put("invoiceHead", model.getInvoiceHead());
        p.put("isIntegral", model.getIsIntegral());
        p.put("mList", model.getmList());
        // Prints the full body to standard output on every call, including norridexKey and seq.
        System.out.println(p.toJSONString());
        return ServiceFactory.getInstance().orderService.createOrder(p);
    }

    /**
     * 获取支付方式列表
     */
    public static Observable<HttpResult<List<PaymentModel>>> getPaymentMethodList() {
        JSONObject p = buildRequestParams();
        return ServiceFactory.getInstance().orderService.getPaymentMethodList(p);
    }

    /**
     * 获取订单列表
     *
     * @param orderStatus 订单状态
     * @param currPage    当前页
     * @param pageSize    每页显示数量
     */
    public static Observable<HttpResult<PageModel<OrderModel>>> getOrderList(String orderStatus, int currPage, int pageSize) {
        // Unlike getMerchandiseList, the caller chooses pageSize here. orderStatus is put as
        // given, with no check.
        JSONObject p = buildRequestParams();
        p.put("currPage", currPage);
        p.put("pageSize", pageSize);
        p.put("orderStatus", orderStatus);
        return ServiceFactory.getInstance().orderService.getOrderList(p);
    }

    /**
     * 获取订单详情
     *
     * @param orderId 订单ID
     */
    public static Observable<HttpResult<OrderDetailModel>> getOrderInfo(Long orderId) {
        JSONObject p = buildRequestParams();
        p.put("orderId", orderId);
        return ServiceFactory.getInstance().orderService.getOrderInfo(p);
    }

    /**
     * 支付完成接口
     *
     * @param orderId 订单Id
     */
    public static Observable<HttpResult> payOver(Long orderId) {
        // payOver, cancelOrder and getExpressLog send the same body, with orderId as their only
        // extra field. They differ only in their endpoint and result type.
        JSONObject p = buildRequestParams();
        p.put("orderId", orderId);
        return ServiceFactory.getInstance().orderService.payOver(p);
    }

    /**
     * 取消订单
     *
     * @param orderId 订单Id
     */
    public static Observable<HttpResult> cancelOrder(Long orderId) {
        JSONObject p = buildRequestParams();
        p.put("orderId", orderId);
        return ServiceFactory.getInstance().orderService.cancelOrder(p);
    }

    /**
     * 获取物流信息
     */
    public static Observable<HttpResult<ExpressModel>> getExpressLog(Long orderId) {
        JSONObject p = buildRequestParams();
        p.put("orderId", orderId);
        return ServiceFactory.getInstance().orderService.getExpressLog(p);
    }
}
