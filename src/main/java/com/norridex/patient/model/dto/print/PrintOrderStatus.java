/*
 * Maps each numeric print order status code, 0 through 15 plus 100, to a constant with a display
 * label. getType turns a code back into its constant by scanning values() in declaration order.
 * Unlike the inquiry status enum, it never returns null, because any unmatched code falls back to
 * ORDER_STATUS_UNKNOWN.
 */
package com.norridex.patient.model.dto.print;

/**
 * 订单状态
 */
public enum PrintOrderStatus {

    /**
     * 复印订单状态
     * 审核中 0
     * 申请信息错误 1
     * 等待复印 2
     * 复印中 3
     * 已复印 4
     * 物流中 5
     * 已取消 6
     * 已完成 7
     * 费用计算中 8
     * 待支付 9
     * 复印设置 10
     * 已取消 11
     * 待补款 12
     * 补款成功 13
     * 待退款 14
     * 退款成功 15
     * 未知状态 100
     */
    ORDER_STATUS_WAIT_CHECK("审核中", 0),
    ORDER_STATUS_SEND_BACK("申请信息错误", 1),
    ORDER_STATUS_WAIT_PRINT("等待复印", 2),
    ORDER_STATUS_PRINTING("复印中", 3),
    ORDER_STATUS_PRINTED("已复印", 4),
    ORDER_STATUS_EXPRESS("物流中", 5),
    /**
     * Shares its label with ORDER_STATUS_CANCEL_PAY (code 11), so the label alone cannot tell the
     * two apart; compare by value or constant.
     */
    ORDER_STATUS_CANCEL("已取消", 6),
    ORDER_STATUS_FINISH("已完成", 7),
    ORDER_STATUS_CALCULATE("费用计算中", 8),
    ORDER_STATUS_WAIT_PAY("待支付", 9),
    ORDER_STATUS_WAIT_SETTING("复印设置", 10),
    ORDER_STATUS_CANCEL_PAY("已取消", 11),
    ORDER_STATUS_REPLENISHMENT("待补款", 12),
    ORDER_STATUS_REP_SUCCESS("补款成功", 13),
    ORDER_STATUS_RETRY("待退款", 14),
    ORDER_STATUS_RETRY_SUCCESS("退款成功", 15),
    ORDER_STATUS_UNKNOWN("未知状态", 100);

    String name = "";
    int value = 0;

    PrintOrderStatus(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    /**
     * Mutates the shared constant, so getType afterwards matches this constant on the new code for
     * every caller.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public static PrintOrderStatus getType(int value) {
        PrintOrderStatus orderStatus = null;
        for(PrintOrderStatus tmpOrderStatus : PrintOrderStatus.values()) {
            if(tmpOrderStatus.getValue() == value) {
                orderStatus = tmpOrderStatus;
                break;
            }
        }
        // Covers any unlisted code, for example getType(16) or getType(-1), which both give
        // ORDER_STATUS_UNKNOWN; getType(100) finds that constant directly in the loop.
        if(orderStatus == null) {
            orderStatus = PrintOrderStatus.ORDER_STATUS_UNKNOWN;
        }
        return orderStatus;
    }
}
