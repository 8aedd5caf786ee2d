package com.norridex.lib.commom.util;

import java.math.BigDecimal;
import java.util.Date;

public class FormatUtils {

    public static Date launchTime = new Date();


    /**
     * Exact division by 100, so 1999 gives "19.99" and 150 gives "1.5", with no padding to two
     * decimals.
     */
    public static String formatFenAsYuan(int fen) {
        return BigDecimal.valueOf(fen).divide(new BigDecimal(100)).toString();
    }

    public static String formatDuration(long sec) {
        long day = sec / 3600;
        long hour = sec % 3600 / 60;
        long mins = sec % 60;

        String time = "";
        if (day > 0) {
            time = day + ":" + hour + ":" + mins;
        } else if (hour > 0) {
            time = "0:" + hour + ":" + mins;
        } else {
            time = "0:0:" + mins;
        }
        return time;
    }
}
