/*
 * Converts, rounds, formats and compares Double, Integer and Long values, and most methods
 * tolerate null. Display helpers return "/" for null, while converters fall back to zero. Rounding
 * goes through BigDecimal with HALF_UP. The ratio helpers use doubleIsZero to return null instead
 * of dividing by a near-zero value. Only doubleToString touches shared state, the DF formatter,
 * and it locks that formatter while formatting.
 */
package com.valdanix.jinyuan.patrol.util;

import cn.hutool.core.util.StrUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class DoubleUtils {

    /**
     * Shared DecimalFormat is not thread-safe, so concurrent calls to doubleToString lock it while
     * formatting.
     */
    private static final DecimalFormat DF = new DecimalFormat("#0.0");

    /**
     * getInterger looks for this period to find the decimal point.
     */
    private static final String COMMA = ".";
    private static final double ZERO = 0.0;

    /**
     * Formats to one decimal place with at least one integer digit, so 2.46 gives "2.5" and 0.04
     * gives "0.0". Null gives "/".
     */
    public static String doubleToString(Double value) {
        if (null == value) {
            return "/";
        }
        synchronized (DF) {
            return DF.format(value);
        }
    }

    /**
     * Unlike doubleToString, this keeps Java's full default text, so 2.46 stays "2.46" and 1.0E10
     * stays in exponent form.
     */
    public static String getString(Double value) {
        if (null == value) {
            return "/";
        }
        String result = String.valueOf(value);

        return result;
    }

    public static Double nullToZero(Double value) {
        if (null == value) {
            return ZERO;
        }
        return value;
    }

    /**
     * 四舍五入
     *
     * @param value
     * @param len   保留小数点后N位
     * @return
     */
    public static Double fixNumber(Double value, int len) {
        // BigDecimal.valueOf starts from the value's shortest decimal text, so 2.675 at len 2
        // rounds to 2.68. A null value fails with NullPointerException when it is unboxed.
        BigDecimal bd = BigDecimal.valueOf(value).setScale(len, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public static Double fixNumber(String value, int len) {
        // Double.valueOf throws NumberFormatException for non-numeric text and
        // NullPointerException for null.
        return fixNumber(Double.valueOf(value), len);
    }

    /**
     * 保留小数点后N位，字符串格式
     *
     * @param value
     * @param len
     * @return
     */
    public static String fixStringNumber(Double value, int len) {
        // A null value yields zero padded to len places, so len 3 gives "0.000".
        if (value == null) {
            if (len == 0) {
                return "0";
            }
            StringBuilder str = new StringBuilder("0.");
            for (int i = 0; i < len; i++) {
                str.append("0");
            }
            return str.toString();
        }

        // Builds a pattern with exactly len fixed decimals, so len 2 gives "#0.00".
        StringBuilder format = new StringBuilder("#0.");
        for (int i = 0; i < len; i++) {
            format.append("0");
        }
        // For len 0 the pattern is replaced by "#0", which has no decimal part.
        if (len == 0) {
            format = new StringBuilder("#0");
        }
        DecimalFormat df1 = new DecimalFormat(format.toString());
        // The value is first rounded HALF_UP by fixNumber, so the format only pads it. For
        // example, 1.5 at len 2 gives "1.50".
        return df1.format(fixNumber(value, len));
    }

    /**
     * 保留小数点后N位，字符串格式
     *
     * @param value
     * @param len
     * @return
     */
    public static String fixStringNumber(String value, int len) {
        // Any parse failure, including null text, gives "0.00" whatever len is, so "abc" at len 3
        // still gives "0.00".
        try {
            return fixStringNumber(Double.valueOf(value), len);
        } catch (Exception e) {
            return "0.00";
        }
    }

    /**
     * string to Double
     *
     * @param string
     * @return
     */
    public static Double parseDouble(String string) {
        // Null becomes 0.0, but empty or non-numeric text still throws NumberFormatException.
        if (string == null) {
            return ZERO;
        }
        return Double.parseDouble(string);
    }

    /**
     * Truncates by text, e.g. -3.7 gives "-3"; values printed in exponent form such as 1.0E10 give
     * "10000000000". Null gives "null".
     */
    public static String getInterger(Double value) {
        String str = String.valueOf(value);
        if (str.contains("E")) {
            // Small values are expanded too, so 1.0E-5 becomes "0.000010" and the method then
            // returns "0".
            str = new BigDecimal(str).toPlainString();
        }
        // The split keeps only the text before the point. Text with no point, such as "NaN", is
        // returned whole.
        if (str.indexOf(COMMA) > 0) {
            String strs[] = str.split("\\.");
            return strs[0];
        } else {
            return str;
        }
    }

    /**
     * 判断是否是浮点型
     *
     * @param string
     * @return
     */
    public static Boolean isDouble(String string) {
        // Double.parseDouble accepts forms such as "1e3", " 2 ", "NaN" and "0x1p3", so all of
        // these count as doubles. Null and empty text give false.
        Boolean flag = false;
        try {
            Double a = Double.valueOf(Double.parseDouble(string));
            flag = true;
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 判断一个double是否为0，当一个数的绝对值小于1E-6时，我们认为是0。
     *
     * @param value
     * @return
     */
    public static boolean doubleIsZero(double value) {
        double field = 1E-6;
        // The comparison is strict, so exactly 1E-6 is not treated as zero.
        return Math.abs(value) < field;
    }

    /**
     * 两个参数相减再除被减数，保留两位小数2.34
     *
     * @param nowValue
     * @param lastValue
     * @return
     */
    public static Double getCompareValue(String nowValue, String lastValue) {
        /**nowValue或lastValue为null时*/
        if (StrUtil.isEmpty(nowValue) || StrUtil.isEmpty(lastValue)) {
            return null;
        }
        // Text that is blank but not empty, such as " ", passes the check above and then throws
        // NumberFormatException here.
        double now = Double.parseDouble(nowValue);
        double last = Double.parseDouble(lastValue);

        /**防止除数为0*/
        if (doubleIsZero(last)) {
            return null;
        }

        // Relative change: now 8 and last 10 give -0.2. Now 4 and last 3 give 0.333…, which rounds
        // to 0.33.
        double compare = (now - last) / last;
        BigDecimal bigDecimal = BigDecimal.valueOf(compare);
        BigDecimal bigDecimal1 = bigDecimal.setScale(2, RoundingMode.HALF_UP);
        return bigDecimal1.doubleValue();
    }

    /**
     * 两个参数相减再除被减数，保留两位小数
     *
     * @param nowValue
     * @param lastValue
     * @return
     */
    public static Double getCompareValue(Double nowValue, Double lastValue) {
        /**nowValue或lastValue为null时*/
        if (nowValue == null || lastValue == null) {
            return null;
        }
        /**防止除数为0*/
        if (doubleIsZero(lastValue)) {
            return null;
        }

        double compare = (nowValue - lastValue) / lastValue;
        BigDecimal bigDecimal = BigDecimal.valueOf(compare);
        BigDecimal bigDecimal1 = bigDecimal.setScale(2, RoundingMode.HALF_UP);
        return bigDecimal1.doubleValue();
    }

    /**
     * 两个参数相减再除被减数，保留两位小数
     *
     * @param nowValue
     * @param lastValue
     * @return
     */
    public static Double getCompareValue(Integer nowValue, Integer lastValue) {
        /**nowValue或lastValue为null时*/
        if (nowValue == null || lastValue == null) {
            return null;
        }
        /**防止除数为0*/
        if (doubleIsZero(lastValue)) {
            return null;
        }

        // The subtraction is done in int before the division, so differences beyond the int range
        // wrap around first.
        double compare = ((nowValue - lastValue)) / Double.parseDouble(lastValue.toString());
        BigDecimal bigDecimal = BigDecimal.valueOf(compare);
        BigDecimal bigDecimal1 = bigDecimal.setScale(2, RoundingMode.HALF_UP);
        return bigDecimal1.doubleValue();
    }

    /**
     * 两个参数相减再除被减数，保留两位小数
     *
     * @param nowValue
     * @param lastValue
     * @return
     */
    public static Double getCompareValue(Long nowValue, Long lastValue) {
        /**nowValue或lastValue为null时*/
        if (nowValue == null || lastValue == null) {
            return null;
        }
        /**防止除数为0*/
        if (doubleIsZero(lastValue)) {
            return null;
        }

        // Here the subtraction is done in long arithmetic before the division by the double form
        // of lastValue.
        double compare = (nowValue - lastValue) / Double.parseDouble(lastValue.toString());
        BigDecimal bigDecimal = BigDecimal.valueOf(compare);
        BigDecimal bigDecimal1 = bigDecimal.setScale(2, RoundingMode.HALF_UP);
        return bigDecimal1.doubleValue();
    }

    /**
     * 两个参数相除，保留两位小数
     *
     * @param value1
     * @param value2
     * @return
     */
    public static Double getTwoValueCompare(Double value1, Double value2) {
        /**value1或value2为null时*/
        if (value1 == null || value2 == null) {
            return null;
        }
        /**防止除数为0*/
        if (doubleIsZero(value2)) {
            return null;
        }
        // Plain ratio rounded HALF_UP: 1 over 3 gives 0.33 and 2 over 3 gives 0.67.
        return BigDecimal.valueOf((value1 / value2)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 两个参数相除，保留两位小数
     *
     * @param value1
     * @param value2
     * @return
     */
    public static Double getTwoValueCompare(Long value1, Long value2) {
        /**value1或value2为null时*/
        if (value1 == null || value2 == null) {
            return null;
        }
        /**防止除数为0*/
        if (doubleIsZero(value2)) {
            return null;
        }
        // Multiplying by 1.0 forces floating division, so 7 over 2 gives 3.5 rather than the 3
        // that long division would give.
        return BigDecimal.valueOf((value1 * 1.0 / value2)).setScale(2, RoundingMode.HALF_UP)
                .doubleValue();
    }

}
