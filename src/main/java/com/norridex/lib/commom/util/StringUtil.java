/*
 * Collects static helpers used across the app: text checks and cleanup, mobile and ID-card
 * validation, MD5, date and time conversion, local record ids, string storage in SharedPreferences
 * with JSON list encoding, and value scaling for a chart. The methods are mostly independent. The
 * date methods all go through dateToMillis and formatDate, getPref and putPref share one
 * preferences file, and the chart helpers share getMaxValue so labels and samples use one scale.
 * generateId is the only method with mutable state, and it is guarded by synchronization.
 */
package com.norridex.lib.commom.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具：校验、格式化、时间、本地保存的文本和即时通讯帐号名。
 */
public final class StringUtil {

    /**
     * getPref and putPref both read and write this single private preferences file.
     */
    private static final String PREF_NAME = "norridex_data";

    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 曲线图每格的背景线颜色
     */
    public static String[] colors = {
            "#1AFFFFFF", "#1AFFFFFF", "#1AFFFFFF", "#1AFFFFFF", "#1AFFFFFF",
            "#26FFFFFF", "#1AFFFFFF", "#1AFFFFFF", "#1AFFFFFF", "#1AFFFFFF",
            "#26FFFFFF", "#1AFFFFFF", "#1AFFFFFF", "#1AFFFFFF", "#1AFFFFFF",
            "#26FFFFFF", "#1AFFFFFF", "#1AFFFFFF", "#1AFFFFFF", "#1AFFFFFF",
            "#26FFFFFF", "#1AFFFFFF", "#1AFFFFFF", "#1AFFFFFF", "#1AFFFFFF",
            "#26FFFFFF", "#1AFFFFFF", "#1AFFFFFF", "#1AFFFFFF", "#1AFFFFFF"
    };

    /**
     * The last id handed out by generateId. It lives only in memory, so it starts again at 0 in
     * each process.
     */
    private static int lastId;

    private StringUtil() {
    }

    /* ---------- 文本 ---------- */

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * null, empty or only whitespace.
     */
    public static boolean isBlank(CharSequence str) {
        // trim removes leading and trailing characters at or below U+0020, so a string of only
        // spaces, tabs or newlines counts as blank.
        return str == null || str.toString().trim().length() == 0;
    }

    public static String valueOrDefault(String value, String defaultValue) {
        return isEmpty(value) ? defaultValue : value;
    }

    /**
     * 去掉 HTML 标签和多余空白，用于消息摘要。
     */
    public static String filterText(String text) {
        if (text == null) {
            return "";
        }
        // The order matters. Tags go first, then each &nbsp; becomes a space, and only then are
        // whitespace runs collapsed, so "<p>a&nbsp;&nbsp; b</p>" ends as "a b".
        return text.replaceAll("<[^>]*>", "").replaceAll("&nbsp;", " ").replaceAll("\\s+", " ").trim();
    }

    /**
     * 标题超过 10 个字时截断并加省略号。
     */
    public static String ellipsize(String text) {
        if (text == null) {
            return "";
        }
        // Length counts UTF-16 units. An 11-character title becomes its first 10 characters plus
        // "...", while a 10-character title is kept whole.
        return text.length() > 10 ? text.substring(0, 10) + "..." : text;
    }

    /**
     * 首字母（大写）；不是字母时为 "#"，空串时为 ""。
     */
    public static String getFirstLetter(String pinyin) {
        if (isBlank(pinyin)) {
            return "";
        }
        // Only ASCII A to Z count as letters: "  zhang" gives "Z" and "3d" gives "#".
        char c = Character.toUpperCase(pinyin.trim().charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /**
     * 把文件名中不能使用的字符换成下划线。
     */
    public static String formatForFileName(String name) {
        if (name == null) {
            return "";
        }
        // Each backslash, slash, colon, asterisk, question mark, double quote, angle bracket, pipe
        // or whitespace character becomes one underscore, so "a b:c" gives "a_b_c".
        return name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }

    /**
     * 非数字时为 0。
     */
    public static int toInt(String str) {
        if (isBlank(str)) {
            return 0;
        }
        try {
            // Values outside the int range and text such as "1.5" also throw
            // NumberFormatException, so they give 0 too.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 文件大小，如 "512B"、"1.50KB"、"2.30MB"。
     */
    public static String formatFileSize(long size) {
        // Units step at 1024, so 1536 gives "1.50KB", and anything from 1024^3 up is shown in GB.
        // Locale.US keeps the decimal point a dot in every device locale. Negative sizes fall into
        // the first branch, for example "-5B".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /* ---------- 校验 ---------- */

    /**
     * 11 位手机号码，1 开头，第二位 3-9。
     */
    public static boolean isMobileNumber(String mobile) {
        // matches() requires the whole trimmed input to fit the pattern, so any extra character
        // fails.
        return mobile != null && MOBILE_PATTERN.matcher(mobile.trim()).matches();
    }

    /**
     * 身份证号码校验
     */
    public static class IdCardValidator {

        /**
         * These are the weights for the first 17 digits of an 18-digit number. The weighted sum
         * mod 11 picks the expected last character from CHECK_CODES.
         */
        private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

        /**
         * @return 0 有效；1 位数或字符不对；2 出生日期不对；3 校验码不对
         */
        public static int validateIdCard(String idCard) {
            if (idCard == null) {
                return 1;
            }
            // Upper-casing first lets a lowercase final x pass both the pattern and the check-code
            // comparison.
            String id = idCard.trim().toUpperCase(Locale.US);
            String birthday;
            // The 15-digit form carries a six-digit birthday with a two-digit year, which is read
            // as 19xx. That form has no check character, so the checksum step is skipped for it.
            if (id.matches("\\d{15}")) {
                birthday = "19" + id.substring(6, 12);
            } else if (id.matches("\\d{17}[0-9X]")) {
                birthday = id.substring(6, 14);
            } else {
                return 1;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            // Non-lenient parsing rejects impossible dates, such as month 13 or day 31 in a 30-day
            // month, instead of rolling them over.
            format.setLenient(false);
            try {
                Date date = format.parse(birthday);
                // A birthday later than now gets the same code as a malformed one.
                if (date.getTime() > System.currentTimeMillis()) {
                    return 2;
                }
            } catch (ParseException e) {
                return 2;
            }
            if (id.length() == 18) {
                int sum = 0;
                for (int i = 0; i < 17; i++) {
                    // Only the first 17 characters are weighted, and the patterns above guarantee
                    // they are digits. If the sum mod 11 is 2, the last character must be 'X'.
                    sum += (id.charAt(i) - '0') * WEIGHTS[i];
                }
                if (CHECK_CODES[sum % 11] != id.charAt(17)) {
                    return 3;
                }
            }
            return 0;
        }
    }

    /* ---------- 摘要 ---------- */

    /**
     * 32 位小写十六进制 MD5。
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            // The MD5 algorithm and the UTF-8 charset are both required of every Java platform.
            // Their checked exceptions are rethrown unchecked rather than turned into null.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns negative bytes into 0 to 255 before formatting, so each
                // byte gives exactly two hex digits and the result is 32 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /* ---------- 时间 ---------- */

    /**
     * 毫秒时间按格式输出；null 时为 ""。
     */
    public static String formatDate(Long millis, String pattern) {
        if (millis == null) {
            return "";
        }
        // A new SimpleDateFormat is made per call because instances are not thread-safe. The
        // device's default locale and time zone apply.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 时、分转为 "HH:mm"。
     */
    public static String formatTime(int hour, int minute) {
        // Values are not range-checked; %02d pads single digits, so 9 and 5 give "09:05".
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /**
     * 一天中的分钟数转为 "HH:mm"，如 582 为 "09:42"。
     */
    public static String formatMinutes(int minutes) {
        // Minutes past 1439 are not wrapped, so 1500 gives "25:00".
        return formatTime(minutes / 60, minutes % 60);
    }

    /**
     * 按格式解析时间，得到毫秒；解析不了时为当前时间。
     */
    public static long parseDate(String text, String pattern) {
        Long millis = dateToMillis(text, pattern);
        // Because it falls back to the current time, callers cannot tell a failed parse from the
        // present; dateToMillis exposes the failure as null.
        return millis != null ? millis : System.currentTimeMillis();
    }

    /**
     * 按格式解析时间，得到毫秒；解析不了时为 null。
     */
    public static Long dateToMillis(String text, String pattern) {
        if (isBlank(text)) {
            return null;
        }
        try {
            // Default lenient parsing rolls out-of-range fields over, and parse(String) ignores
            // any text after a matching prefix.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text.trim()).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 把时间文本从一种格式转成另一种；解析不了时原样返回。
     */
    public static String convertDateFormat(String text, String fromPattern, String toPattern) {
        Long millis = dateToMillis(text, fromPattern);
        // On failure, including null or blank input, the original text comes back unchanged.
        return millis == null ? text : formatDate(millis, toPattern);
    }

    /**
     * 当前时间 "HH:mm"，与闹钟时间的格式相同，可按文本比较先后。
     */
    public static String getCurrentTime() {
        // Two-digit 24-hour fields make the text order of these strings match their order within
        // one day, so "09:30" sorts before "14:05".
        return getCurrentTime("HH:mm");
    }

    public static String getCurrentTime(String pattern) {
        return formatDate(System.currentTimeMillis(), pattern);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 时间转为秒；解析不了时为 0。
     */
    public static Long parseSeconds(String text) {
        Long millis = dateToMillis(text, "yyyy-MM-dd HH:mm:ss");
        // Integer division drops the milliseconds. A failed parse gives 0 rather than null,
        // despite the Long return type.
        return millis == null ? 0L : millis / 1000;
    }

    /* ---------- 标识 ---------- */

    /**
     * 本地新建记录的编号：当前秒数，同一秒内依次加一。
     */
    public static synchronized int generateId() {
        int id = (int) (System.currentTimeMillis() / 1000);
        // Within one second the ids increase by one. Three calls at second 1000 give 1000, 1001
        // and 1002. A call at second 1001 then gives 1003, since the clock has not passed lastId.
        if (id <= lastId) {
            id = lastId + 1;
        }
        lastId = id;
        return id;
    }

    /**
     * 用户编号对应的即时通讯帐号名（会话编号也是它）；测试帐号加 "test_" 前缀。
     */
    public static String toImUserName(String userId, boolean isTest) {
        // userId is not checked; a null id gives "test_null" when isTest is set and null
        // otherwise.
        return isTest ? "test_" + userId : userId;
    }

    /* ---------- 本地保存 ---------- */

    public static String getPref(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void putPref(Context context, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // following getPref already sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * JSON 数组文本转为列表；不是数组时为空列表。
     */
    public static LinkedList<String> deserialize(String text) {
        LinkedList<String> list = null;
        try {
            // Null or empty text makes Gson return null, and malformed text throws
            // JsonSyntaxException, a RuntimeException. Both end as an empty list.
            list = new Gson().fromJson(text, new TypeToken<LinkedList<String>>() {
            }.getType());
        } catch (RuntimeException e) {
            // 内容损坏时当作没有记录
        }
        return list != null ? list : new LinkedList<String>();
    }

    public static String serialize(LinkedList<String> list) {
        // A null list serializes to the text "null", which deserialize turns back into an empty
        // list.
        return new Gson().toJson(list);
    }

    /**
     * 前 count 条。
     */
    public static List<String> limit(LinkedList<String> list, int count) {
        if (list == null) {
            return new ArrayList<String>();
        }
        // Copies into a new ArrayList so the result does not change with the source list. count
        // must not be negative, or subList throws.
        return new ArrayList<String>(list.subList(0, Math.min(count, list.size())));
    }

    /* ---------- 曲线图 ---------- */

    /**
     * 参考范围 "下限--上限" 的上限。
     */
    public static String getUpperBound(String range) {
        int index = range.indexOf("--");
        // "3.5--5.2" gives "5.2". Text without "--" is returned whole and trimmed, so both bound
        // methods return the same value for a single number. A null range throws.
        return index < 0 ? range.trim() : range.substring(index + 2).trim();
    }

    /**
     * 参考范围 "下限--上限" 的下限。
     */
    public static String getLowerBound(String range) {
        int index = range.indexOf("--");
        return index < 0 ? range.trim() : range.substring(0, index).trim();
    }

    /**
     * 参考范围 "<5.2"、">=3" 中的数值。
     */
    public static String getBoundValue(String range) {
        // Strips the ASCII comparison signs, the ≤ and ≥ symbols and all whitespace, so "≤ 5.2"
        // gives "5.2" and ">=3" gives "3".
        return range.replaceAll("[<>=≤≥\\s]", "");
    }

    /**
     * 数值中的最大值，作为曲线图的比例；没有正数时为 1。
     */
    public static double getMaxValue(List<String> values) {
        double max = 0;
        for (String value : values) {
            try {
                // Null entries throw NullPointerException and non-numeric ones throw
                // NumberFormatException. Both are RuntimeExceptions and are skipped; because max
                // starts at 0, negative values never raise it.
                max = Math.max(max, Double.parseDouble(value));
            } catch (RuntimeException e) {
                // 不是数值的项不参与
            }
        }
        // Returning 1 instead of 0 keeps any later division by the result away from zero.
        return max > 0 ? max : 1;
    }

    /**
     * Y 轴刻度：从 0 起等分，个数与传入的相同（至少 2 个），最高一格不小于最大值乘以比例。
     * 刻度值与 {@link #scaleSamples} 的结果同一单位，显示时再除以比例。
     */
    public static List<String> scaleLabels(List<String> labels, double scale) {
        // Example: labels "0", "50" and "100" with scale 2 give count 3, top 200 and step 100, so
        // the result is "0.0", "100.0" and "200.0". An empty list still gives two labels, "0.0"
        // and the scale itself, because getMaxValue falls back to 1.
        int count = Math.max(labels.size(), 2);
        double top = getMaxValue(labels) * scale;
        double step = top / (count - 1);
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            result.add(String.valueOf(i * step));
        }
        return result;
    }

    /**
     * 数值乘以比例；不是数值的项原样保留（曲线跳过它）。
     */
    public static List<String> scaleSamples(List<String> samples, double scale) {
        List<String> result = new ArrayList<String>();
        for (String sample : samples) {
            try {
                // String.valueOf adds ".0" to whole results, so "1.5" at scale 2 gives "3.0". Text
                // such as "-" is kept as is.
                result.add(String.valueOf(Double.parseDouble(sample) * scale));
            } catch (RuntimeException e) {
                result.add(sample);
            }
        }
        return result;
    }
}
