package com.norridex.shop.model.pay;

/**
 * 微信支付参数
 */

public class WxPayInfoModel {
    public String appId;    // appId 微信支付的appId
    public String mchId;    //  mchId 微信支付的商户id
    public String nonceStr;     //  nonceStr 微信支付 noncestr 随机字符串
    public String prepayId;     //  prepayId 微信支付的 prepay_id 预支付id
    public String sign;     //  sign 签名
}
