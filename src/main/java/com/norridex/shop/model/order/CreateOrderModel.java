/*
 * Mutable holder for the data sent when creating an order: a delivery address id, invoice type and
 * title, a points flag, the order item list and a balance. Each value is read and written through
 * plain getters and setters that perform no checks.
 */
package com.norridex.shop.model.order;

import java.util.List;

public class CreateOrderModel {
    /**
     * Intended values for invoiceType: 0 when no invoice is wanted, 1 for a common invoice.
     * setInvoiceType stores any int without comparing it to these values.
     */
    public static final int INVOICE_TYPE_NEEDLESS = 0;
    public static final int INVOICE_TYPE_COMMON = 1;

    private Long addrId;
    private int invoiceType;
    private String invoiceHead;
    private int isIntegral;
    private List<OrderItemModel> mList;
    private int orderBalance;

    public int getOrderBalance() {
        return orderBalance;
    }

    public void setOrderBalance(int orderBalance) {
        this.orderBalance = orderBalance;
    }

    public Long getAddrId() {
        return addrId;
    }

    public void setAddrId(Long addrId) {
        this.addrId = addrId;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceHead() {
        return invoiceHead;
    }

    public void setInvoiceHead(String invoiceHead) {
        this.invoiceHead = invoiceHead;
    }

    public int getIsIntegral() {
        return isIntegral;
    }

    public void setIsIntegral(int isIntegral) {
        this.isIntegral = isIntegral;
    }

    public List<OrderItemModel> getmList() {
        return mList;
    }

    public void setmList(List<OrderItemModel> mList) {
        this.mList = mList;
    }
}
