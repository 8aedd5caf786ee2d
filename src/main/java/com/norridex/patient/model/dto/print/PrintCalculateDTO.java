/*
 * Holds a print fee calculation: per-file items in printList, the total price, proxy pickup,
 * express and urgent fees, a completion flag and the patient balance. All fields are private and
 * reached only through plain getters and setters. No method here sums the fees, so printPrice is
 * stored as given rather than derived from the other prices.
 */
package com.norridex.patient.model.dto.print;

import java.util.List;

public class PrintCalculateDTO {

    private List<PrintCalculateItem> printList;
    private int printPrice;//总价
    private int proxyPrice;//代拿费
    private int expressPrice;//快递费
    /**
     * Stored as an int flag rather than a boolean, so callers compare it against a number.
     */
    private int isEnd;//所有文件是否计算完成
    private int urgentPrice;//加急费
    private int balance;//患者余额

    public List<PrintCalculateItem> getPrintList() {
        return printList;
    }

    /**
     * Stores the list reference as passed without copying it, so later changes to that list show
     * through getPrintList.
     */
    public void setPrintList(List<PrintCalculateItem> printList) {
        this.printList = printList;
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

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public int getUrgentPrice() {
        return urgentPrice;
    }

    public void setUrgentPrice(int urgentPrice) {
        this.urgentPrice = urgentPrice;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
