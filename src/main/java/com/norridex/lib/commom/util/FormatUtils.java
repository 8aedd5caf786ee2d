/*
 * Formats money amounts and durations as strings.
 */
package com.norridex.lib.commom.util;

import java.math.BigDecimal;
import java.util.Date;

public class FormatUtils {

    /**
     * Set once, when this class is first loaded.
     */
    public static Date launchTime = new Date();


    /**
     * Divides exactly by 100: 1234 gives "12.34", 150 gives "1.5", 100 gives "1".
     */
    public static String formatFenAsYuan(int fen) {
        return BigDecimal.valueOf(fen).divide(new BigDecimal(100)).toString();
    }

    /**
     * No zero padding: 3725 gives "1:2:5" and 65 gives "0:1:5".
     */
    public static String formatDuration(long sec) {
        long hours = sec / 3600;
        long minutes = sec % 3600 / 60;
        long seconds = sec % 60;

        String time = "";
        if (hours > 0) {
            time = hours + ":" + minutes + ":" + seconds;
        } else if (minutes > 0) {
            time = "0:" + minutes + ":" + seconds;
        } else {
            time = "0:0:" + seconds;
        }
        return time;
    }
}
