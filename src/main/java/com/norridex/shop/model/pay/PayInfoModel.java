package com.norridex.shop.model.pay;

/**
 * 支付信息
 */

public class PayInfoModel {
    public Long payInfoId;    // 支付流水id
    public String payId;    // 统一下单生成的预支付id
    public String appId;    // 微信支付的appId
    public String mchId;    // 微信支付的商户id
    public String timestamp;    // 时间戳
    public String noncestr;    // 随机字符串
    public String reqParam;    // 请求参数
    public String sign;    // 微信支付 签名
}
