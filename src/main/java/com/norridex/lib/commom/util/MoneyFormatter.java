/*
 * Converts amounts between integer fen and two-decimal yuan text using BigDecimal, which avoids
 * binary floating-point rounding. toCents throws on null or non-numeric text.
 */
package com.norridex.lib.commom.util;

import java.math.BigDecimal;

/**
 * 金额：接口中的金额以分为单位。
 */
public class MoneyFormatter {

    /**
     * 分转为元，保留两位小数，如 1999 为 "19.99"，150 为 "1.50"。
     */
    public static String format(int fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 元转为分，如 "12.5" 为 "1250"。
     */
    public static String toCents(String yuan) {
        // Fractions of a fen round half up: "0.005" becomes 0.5 and then "1".
        return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
