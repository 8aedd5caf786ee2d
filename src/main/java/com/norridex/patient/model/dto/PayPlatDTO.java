/*
 * Describes one payment option offered to the user, held in private fields behind plain getters
 * and setters.
 */
package com.norridex.patient.model.dto;

/**
 * 支付平台(0:余额 1:微信 2:支付宝)
 */
public class PayPlatDTO {
    private Long id;    //支付平台id 0:余额(客户端添加) 1:微信 2:支付宝
    private String payName;    //支付方式名称
    private String appId;    //微信appId
    private int payType;    //支付类型
    /**
     * Kept in fen as an int, so 1234 stands for 12.34 yuan. The class sets no value of its own; an
     * unset field reads as 0.
     */
    private int account;    //余额(分),仅余额支付使用

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getAccount() {
        return account;
    }

    public void setAccount(int account) {
        this.account = account;
    }
}
