/*
 * Holds the full detail of one print order as read back for display. It covers status, patient and
 * hospital-stay details, uploaded identity and authorisation documents, delivery address, chosen
 * items and a set of fee fields. Money fields are plain ints in fen, so 1500 means 15.00 yuan.
 * Each field sits behind a plain getter and setter, and nothing here keeps the fee fields in step
 * with one another.
 */
package com.norridex.patient.model.dto.print;

import java.util.List;

/**
 * 打印订单详情(金额单位:分)
 */
public class PrintOrderDetail {
    private String orderId;    //订单号
    /**
     * Primitive int, so a missing status reads as 0 rather than null, and code cannot tell that
     * apart from a real status of 0.
     */
    private int status;    //订单状态(PrintOrderStatus)
    private String entName;    //医院名称
    private String patientName;    //患者姓名
    private String departmentName;    //科室
    private String admitNo;    //住院号
    private String wardName;    //病区
    private String bed;    //床号
    /**
     * Several admission times come in one string, for example two times joined as "a,b", so split
     * on commas before listing them. A single time contains no comma.
     */
    private String admissionTime;    //入院时间,多个时逗号分隔
    /**
     * Kept as plain strings; this class neither fetches nor checks the documents they point to.
     */
    private String idcardFront;    //身份证正面
    private String idcardBack;    //身份证反面
    private String powerOfAttorney;    //授权书
    private int verifyInfo;    //审核信息
    private String people;    //收件人
    private String mobile;    //收件人电话
    private String province;    //省
    private String city;    //市
    private String address;    //详细地址
    /**
     * An int flag rather than a boolean, 0 when unset; compare it with 1 to test for urgent.
     */
    private int isUrgent;    //是否加急 1:加急
    /**
     * Ids joined by commas, for example "3,7" for items 3 and 7, so split on "," before comparing
     * with item ids.
     */
    private String settingStatusItemId;    //已选打印项目id,逗号分隔
    /**
     * Mixes printed items with fee lines marked by negative ids, so code that lists only the
     * printed items has to filter those out.
     */
    private List<PrintCalculateItem> printList;    //打印项目
    /**
     * Like the other amounts, an int in fen. Nothing in this class relates it to the separate fee
     * fields below.
     */
    private int balance;    //订单金额
    private int realPrice;    //实际打印费
    /**
     * A deposit estimated before printing, held apart from realPrice, so the two can carry
     * different amounts.
     */
    private int predictPledgePrice;    //预估打印费(押金)
    private int proxyPrice;    //代办费
    private int expressPrice;    //快递费
    private int urgentPrice;    //加急费

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getAdmitNo() {
        return admitNo;
    }

    public void setAdmitNo(String admitNo) {
        this.admitNo = admitNo;
    }

    public String getWardName() {
        return wardName;
    }

    public void setWardName(String wardName) {
        this.wardName = wardName;
    }

    public String getBed() {
        return bed;
    }

    public void setBed(String bed) {
        this.bed = bed;
    }

    public String getAdmissionTime() {
        return admissionTime;
    }

    public void setAdmissionTime(String admissionTime) {
        this.admissionTime = admissionTime;
    }

    public String getIdcardFront() {
        return idcardFront;
    }

    public void setIdcardFront(String idcardFront) {
        this.idcardFront = idcardFront;
    }

    public String getIdcardBack() {
        return idcardBack;
    }

    public void setIdcardBack(String idcardBack) {
        this.idcardBack = idcardBack;
    }

    public String getPowerOfAttorney() {
        return powerOfAttorney;
    }

    public void setPowerOfAttorney(String powerOfAttorney) {
        this.powerOfAttorney = powerOfAttorney;
    }

    public int getVerifyInfo() {
        return verifyInfo;
    }

    public void setVerifyInfo(int verifyInfo) {
        this.verifyInfo = verifyInfo;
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

    public List<PrintCalculateItem> getPrintList() {
        return printList;
    }

    public void setPrintList(List<PrintCalculateItem> printList) {
        this.printList = printList;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(int realPrice) {
        this.realPrice = realPrice;
    }

    public int getPredictPledgePrice() {
        return predictPledgePrice;
    }

    public void setPredictPledgePrice(int predictPledgePrice) {
        this.predictPledgePrice = predictPledgePrice;
    }

    public int getProxyPrice() {
        return proxyPrice;
    }

    public void setProxyPrice(int proxyPrice) {
        this.proxyPrice = proxyPrice;
    }

    public int getExpressPrice() {
        return expressPrice;
    }

    public void setExpressPrice(int expressPrice) {
        this.expressPrice = expressPrice;
    }

    public int getUrgentPrice() {
        return urgentPrice;
    }

    public void setUrgentPrice(int urgentPrice) {
        this.urgentPrice = urgentPrice;
    }
}
