/*
 * Holds a print order's courier name, tracking number and list of tracking events. Each event is a
 * PrintExpressItem with a description and a time.
 */
package com.norridex.patient.model.dto.print;

import java.util.List;

/**
 * 打印订单物流信息
 */
public class PrintExpressInfo {
    private String expressName;    //快递公司
    private String expressNo;    //快递单号
    /**
     * Null until set, so code that iterates it has to handle null as well as an empty list.
     */
    private List<PrintExpressItem> expressLogList;    //物流记录

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public List<PrintExpressItem> getExpressLogList() {
        return expressLogList;
    }

    public void setExpressLogList(List<PrintExpressItem> expressLogList) {
        this.expressLogList = expressLogList;
    }

    public static class PrintExpressItem {
        private String logDesc;    //物流描述
        /**
         * Kept as the text received, not parsed into a date, so the events appear in whatever
         * order the list holds.
         */
        private String logTime;    //时间

        public String getLogDesc() {
            return logDesc;
        }

        public void setLogDesc(String logDesc) {
            this.logDesc = logDesc;
        }

        public String getLogTime() {
            return logTime;
        }

        public void setLogTime(String logTime) {
            this.logTime = logTime;
        }
    }
}
