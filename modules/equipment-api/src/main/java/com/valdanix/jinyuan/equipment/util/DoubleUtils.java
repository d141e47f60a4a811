/*
 * Static helpers that turn nullable numbers into display text, round to a fixed number of decimals
 * with HALF_UP, parse strings into doubles, and compute growth rates and ratios rounded to two
 * decimals. Null handling differs by method: display methods return "/" or zero-padded text, while
 * growth and ratio methods return null. The growth and ratio methods share doubleIsZero, so a
 * denominator within 1e-6 of zero gives null instead of a division.
 */
package com.valdanix.jinyuan.equipment.util;

import cn.hutool.core.util.StrUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class DoubleUtils {

    /**
     * DecimalFormat is not thread-safe, so concurrent callers of doubleToString lock this one
     * instance while formatting.
     */
    private static final DecimalFormat DF = new DecimalFormat("#0.0");

    private static final String DOT = ".";

    private static final double ZERO = 0.0d;

    // 没有获取到double返回 '/'
    public static String doubleToString(Double value) {
        if (value == null) {
            return "/";
        }
        synchronized (DF) {
            // The pattern #0.0 keeps at least one integer digit and exactly one decimal under
            // DecimalFormat's default HALF_EVEN rounding, so 2.25 prints as "2.2".
            return DF.format(value);
        }
    }

    // 没有获取到double返回 '/'
    public static String getString(Double value) {
        if (value == null) {
            return "/";
        }
        // No rounding is applied, so a large value such as 1.0E7 stays in exponent form.
        return String.valueOf(value);
    }

    // 没有获取到double返回0
    public static Double nullToZero(Double value) {
        if (value == null) {
            return 0.0;
        }
        return value;
    }

    /**
     * 保留n位小数点四舍五入
     */
    public static Double fixNumber(Double value, int len) {
        // BigDecimal.valueOf works from Double.toString, so 2.675 is rounded as the decimal 2.675
        // and gives 2.68 at len 2. A null value throws NullPointerException on unboxing.
        BigDecimal bd = BigDecimal.valueOf(value).setScale(len, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public static Double fixNumber(String value, int len) {
        // Double.valueOf throws NumberFormatException for non-numeric text and
        // NullPointerException for null.
        return fixNumber(Double.valueOf(value), len);
    }

    /**
     * 格式化double类型
     */
    public static String fixStringNumber(Double value, int len) {
        if (value == null) {
            // A null value becomes zero padded to len decimals, so len 3 gives "0.000", and no
            // DecimalFormat is built.
            if (len == 0) {
                return "0";
            }
            StringBuilder str = new StringBuilder("0.");
            for (int i = 0; i < len; i++) {
                str.append("0");
            }
            return str.toString();
        }
        StringBuilder format = new StringBuilder("#0.");
        for (int i = 0; i < len; i++) {
            format.append("0");
        }
        // When len is 0 the loop adds no digits, and "#0." would show a trailing decimal point, so
        // the pattern is replaced with "#0".
        if (len == 0) {
            format = new StringBuilder("#0");
        }
        DecimalFormat df1 = new DecimalFormat(format.toString());
        // fixNumber rounds HALF_UP first, so the formatter only pads. For example, 1.005 at len 2
        // becomes 1.01 and prints "1.01", and 1.5 at len 2 prints "1.50".
        return df1.format(fixNumber(value, len));
    }

    public static String fixStringNumber(String value, int len) {
        try {
            return fixStringNumber(Double.valueOf(value), len);
        } catch (Exception e) {
            // Any parse failure, null included, returns "0.00" whatever len is, so len 0 or 3
            // still gives two decimals here.
            return "0.00";
        }


    }

    public static Double parseDouble(String string) {
        if (string == null) {
            // Only null maps to 0.0; empty or non-numeric text still throws NumberFormatException.
            return 0.0;
        }
        return Double.parseDouble(string);

    }

    public static String getInterger(Double value) {
        // A null value becomes the text "null" and is returned unchanged. Exponent forms such as
        // 1.0E-4 are expanded to plain digits first, so the split below sees a normal point.
        String str = String.valueOf(value);
        if (str.contains("E")) {
            str = new BigDecimal(str).toPlainString();
        }
        // Truncates by text, so -3.7 gives "-3"; a value printed in exponent form such as 1.0E7
        // gives "10000000".
        if (str.indexOf(DOT) > 0) {
            String[] strs = str.split("\\.");
            return strs[0];
        }
        return str;

    }

    public static Boolean isDouble(String string) {
        Boolean flag = false;
        try {
            // Any text Double.parseDouble accepts counts, such as "NaN", "1e3" or "2d". Null and
            // empty text throw, and both give false.
            Double.valueOf(Double.parseDouble(string));
            flag = true;
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * double类型是否等于0
     * true  等于0
     * false 不等于0
     */
    public static boolean doubleIsZero(double value) {
        // The tolerance is 1e-6, so 0.0000005 counts as zero and 0.000002 does not.
        double field = 1e-6;
        return Math.abs(value) < field;
    }

    /**
     * 计算同比环比 (now - last)/last
     *
     * @param nowValue 当前值
     * @param lastValue 对比值
     */
    public static Double getCompareValue(String nowValue, String lastValue) {
        // 判断当前值与对比值
        if (StrUtil.isEmpty(nowValue) || StrUtil.isEmpty(lastValue)){
            return null;
        }
            // Only null or empty text gives a null result; blank or non-numeric text throws
            // NumberFormatException here.
            double now = Double.parseDouble(nowValue);
            double last = Double.parseDouble(lastValue);
            // 判断对比值是否等于0
            if (DoubleUtils.doubleIsZero(last)){
                return null;
            }
            // With now 120 and last 100, (120-100)/100 = 0.2, and now 80 gives -0.2. The result is
            // a fraction rounded to two decimals, not a percentage.
            double compare = (now - last) / last;
            return BigDecimal.valueOf(compare).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 计算同比环比 (now - last)/last
     *
     * @param nowValue 当前值
     * @param lastValue 对比值
     */
    public static Double getCompareValue(Double nowValue, Double lastValue) {
        // 判断当前值与对比值
        if (nowValue == null || lastValue == null){
            return null;
        }
        // 判断对比值是否等于0
        if (DoubleUtils.doubleIsZero(lastValue)){
            return null;
        }
        // BigDecimal.valueOf throws NumberFormatException if the quotient is infinite or NaN, for
        // example when nowValue is infinite.
        double compare = (nowValue - lastValue) / lastValue;
        return BigDecimal.valueOf(compare).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 计算同比环比 (now - last)/last
     *
     * @param nowValue 当前值
     * @param lastValue 对比值
     */
    public static Double getCompareValue(Integer nowValue, Integer lastValue) {
        // 判断当前值与对比值
        if (nowValue == null || lastValue == null){
            return null;
        }
        // 判断对比值是否等于0
        if (DoubleUtils.doubleIsZero(lastValue)){
            return null;
        }
        // The subtraction is done in int before the division: 3 and 2 give (3-2)/2.0 = 0.5.
        // Operands whose difference exceeds the int range wrap around. The divisor becomes a
        // double through its decimal text.
        double compare = (nowValue - lastValue) / Double.parseDouble(lastValue.toString());
        return BigDecimal.valueOf(compare).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 计算同比环比 (now - last)/last
     *
     * @param nowValue 当前值
     * @param lastValue 对比值
     */
    public static Double getCompareValue(Long nowValue, Long lastValue) {
        // 判断当前值与对比值
        if (nowValue == null || lastValue == null){
            return null;
        }
        // 判断对比值是否等于0
        if (DoubleUtils.doubleIsZero(lastValue)){
            return null;
        }
        // Same as the Integer overload, but the subtraction is done in long.
        double compare = (nowValue - lastValue) / Double.parseDouble(lastValue.toString());
        return BigDecimal.valueOf(compare).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 计算两个数值的比值
     *
     * @param value1 分子
     * @param value2 分母
     */
    public static Double getTwoValueCompare(Double value1, Double value2) {
        // 判断当前值与对比值
        if (value1 == null || value2 == null){
            return null;
        }
        // 判断对比值是否等于0
        if (DoubleUtils.doubleIsZero(value2)){
            return null;
        }
        // This is a plain ratio, not a change: 3.0 over 4.0 gives 0.75, and 1.0 over 3.0 gives
        // 0.33.
        return BigDecimal.valueOf(value1 / value2).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 计算两个数值的比值
     *
     * @param value1 分子
     * @param value2 分母
     */
    public static Double getTwoValueCompare(Long value1, Long value2) {
        // 判断当前值与对比值
        if (value1 == null || value2 == null){
            return null;
        }
        // 判断对比值是否等于0
        if (DoubleUtils.doubleIsZero(value2)){
            return null;
        }
        // Casting value1 to double before dividing avoids long division, so 1 over 3 gives 0.33
        // rather than 0.
        return BigDecimal.valueOf((double) value1 / value2).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

}
