/*
 * Holds the print settings of an order as returned when an order is generated or its settings are
 * read. These are status, urgent flag, chosen item ids, delivery address and the full list of
 * selectable PrintItem entries. It is data only, with getters and setters, and the address fields
 * use the short names also used by PrintOrderDetail.
 */
package com.norridex.patient.model.dto.print;

import java.util.List;

/**
 * 打印设置(生成订单/读取设置的结果)
 */
public class PrintVal {
    private Long orderId;    //订单id
    private int status;    //订单状态
    private int isUrgent;    //是否加急 1:加急
    /**
     * Comma-joined ids, for example "2,5". This string and the check flags inside printList are
     * separate data, and nothing in this class keeps them matched.
     */
    private String settingStatusItemId;    //已选打印项目id,逗号分隔
    private String people;    //收件人
    private String mobile;    //收件人电话
    private String province;    //省
    private String city;    //市
    private String address;    //详细地址
    /**
     * Uses PrintItem, which carries a check flag and is Parcelable, where PrintOrderDetail uses
     * priced PrintCalculateItem entries.
     */
    private List<PrintItem> printList;    //打印项目

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsUrgent() {
        return isUrgent;
    }

    public void setIsUrgent(int isUrgent) {
        this.isUrgent = isUrgent;
    }

    public String getSettingStatusItemId() {
        return settingStatusItemId;
    }

    public void setSettingStatusItemId(String settingStatusItemId) {
        this.settingStatusItemId = settingStatusItemId;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<PrintItem> getPrintList() {
        return printList;
    }

    public void setPrintList(List<PrintItem> printList) {
        this.printList = printList;
    }
}
