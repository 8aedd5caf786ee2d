/*
 * Mutable shipping address made of six strings: recipient, phone, province, city, district and
 * detail line. Each field has a plain getter and setter, all start null, and no setter checks or
 * trims what it is given.
 */
package com.norridex.patient.model;

/**
 * 收货地址(本地保存的 JSON)
 */
public class UserAddress {
    private String addrName;    //收货人
    private String addrMobile;    //手机号
    private String addrProvince;    //省
    private String addrCity;    //市
    private String addrArea;    //区
    /**
     * Free-form remainder of the address below district level; the three region fields above hold
     * only the names of the levels.
     */
    private String addrDetail;    //详细地址

    public String getAddrName() {
        return addrName;
    }

    public void setAddrName(String addrName) {
        this.addrName = addrName;
    }

    public String getAddrMobile() {
        return addrMobile;
    }

    public void setAddrMobile(String addrMobile) {
        this.addrMobile = addrMobile;
    }

    public String getAddrProvince() {
        return addrProvince;
    }

    public void setAddrProvince(String addrProvince) {
        this.addrProvince = addrProvince;
    }

    public String getAddrCity() {
        return addrCity;
    }

    public void setAddrCity(String addrCity) {
        this.addrCity = addrCity;
    }

    public String getAddrArea() {
        return addrArea;
    }

    public void setAddrArea(String addrArea) {
        this.addrArea = addrArea;
    }

    public String getAddrDetail() {
        return addrDetail;
    }

    public void setAddrDetail(String addrDetail) {
        this.addrDetail = addrDetail;
    }
}
