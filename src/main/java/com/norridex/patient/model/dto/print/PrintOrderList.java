/*
 * Holds one row of a print order list with a getter and setter per private field and no logic
 * linking them. The row carries hospital and department names, admission time, order id, the
 * print, proxy and express fees, status, real price and predicted pledge price, plus a
 * balance-payment flag. orderId is a boxed Long and can be null, while every int field defaults to
 * 0 when unset.
 */
package com.norridex.patient.model.dto.print;

public class PrintOrderList {

    /**
     * Shares its name with the balance amount in PrintCalculateDTO, but here it holds only the 0
     * or 1 flag the note describes, not an amount.
     */
    private int balance; //是否余额支付 0：否；1：是
    private String entName;
    private String departmentName;
    /**
     * Kept as text; nothing in this class parses or formats it.
     */
    private String admissionTime;
    private Long orderId;
    private int printPrice;
    private int proxyPrice;
    private int expressPrice;
    /**
     * A raw code that PrintOrderStatus.getType can map to a constant; any code it does not list
     * becomes ORDER_STATUS_UNKNOWN.
     */
    private int status;
    private int realPrice;
    private int predictPledgePrice;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getAdmissionTime() {
        return admissionTime;
    }

    public void setAdmissionTime(String admissionTime) {
        this.admissionTime = admissionTime;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public int getPrintPrice() {
        return printPrice;
    }

    public void setPrintPrice(int printPrice) {
        this.printPrice = printPrice;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
}
