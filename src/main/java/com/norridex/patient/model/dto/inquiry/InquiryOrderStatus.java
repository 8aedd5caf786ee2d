/*
 * Maps each numeric inquiry order status code, from -1 through 8, to a constant that carries a
 * display label. getType turns a code back into its constant by scanning values() in declaration
 * order and returns the first constant whose current value matches.
 */
package com.norridex.patient.model.dto.inquiry;

/**
 * 订单状态
 */
public enum InquiryOrderStatus {
    /**
     * 单据状态（订单状态）:去支付 -1
     * 单据状态（订单状态）:待处理 0
     * 单据状态（订单状态）:进行中 1
     * 单据状态（订单状态）:待诊断 2
     * 单据状态（订单状态）:待确认 3
     * 单据状态（订单状态）:待评价 4
     * 单据状态（订单状态）:已结束 5
     * 单据状态（订单状态）:未接通 6
     * 单据状态（订单状态）:退费中 7
     * 单据状态（订单状态）:拒接 8
     */
    ORDER_STATUS_PAY("去支付", -1),
    ORDER_STATUS_WAIT("待处理", 0),
    ORDER_STATUS_GOING("进行中", 1),
    ORDER_STATUS_DIAGNOSED("待诊断", 2),
    ORDER_STATUS_CONFIRM("待确认", 3),
    ORDER_STATUS_APPRAISED("待评价", 4),
    ORDER_STATUS_FINISH("已结束", 5),
    ORDER_STATUS_REPEAL("未接通", 6),
    ORDER_STATUS_REFUND_FAIL("退费中", 7),
    ORDER_STATUS_REJECT("拒接", 8);

    String name = "";
    int value = 0;

    InquiryOrderStatus(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /**
     * Mutates the shared enum constant, so the new label is seen by every caller in the process.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    /**
     * Changes the code on the shared constant; getType then matches this constant on the new code
     * instead of the old one.
     */
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Returns null for a code with no match, for example getType(9) or getType(-2), so callers
     * must null-check before using the result.
     */
    public static InquiryOrderStatus getType(int value) {
        InquiryOrderStatus orderStatus = null;
        for(InquiryOrderStatus tmpOrderStatus : InquiryOrderStatus.values()) {
            if(tmpOrderStatus.getValue() == value) {
                orderStatus = tmpOrderStatus;
                break;
            }
        }
        return orderStatus;
    }
}
