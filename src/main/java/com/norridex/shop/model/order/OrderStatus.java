/*
 * Pairs each numeric order status code with a constant and a Chinese display name. getType
 * converts a code back to its constant.
 */
package com.norridex.shop.model.order;

public enum OrderStatus {
    ORDER_STATUS_WAIT_PAY("待支付", 0),
    ORDER_STATUS_WAIT_SEND("待发货", 1),
    ORDER_STATUS_WAIT_RECEIVE("待收货", 2),
    ORDER_STATUS_WAIT_REMARK("待评论", 3),
    ORDER_STATUS_FINISH("已完成", 4),
    ORDER_STATUS_RETURNING("退货中", 5),
    ORDER_STATUS_RETURNED("已退款", 6),
    ORDER_STATUS_EXCHANGEING("换货中", 7),
    ORDER_STATUS_APPLY_RETURN("申请退货", 8),
    ORDER_STATUS_APPLY_EXCHANGE("申请换货", 9),
    ORDER_STATUS_CANCEL("已取消", 10),
    ORDER_STATUS_PAIED("已支付", 11);

    OrderStatus(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Both fields are mutable through the setters. A change alters the single shared constant for
     * the whole process, including what getType matches.
     */
    String name;
    int value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Linear scan of values() that returns the first constant whose value equals the code. For
     * example, 2 gives ORDER_STATUS_WAIT_RECEIVE, while a code with no match, such as 12, yields
     * null, so callers must handle null.
     */
    public static OrderStatus getType(int value) {
        OrderStatus orderStatus = null;
        for (OrderStatus tmpOrderStatus : OrderStatus.values()) {
            if (tmpOrderStatus.getValue() == value) {
                orderStatus = tmpOrderStatus;
                break;
            }
        }
        return orderStatus;
    }
}
