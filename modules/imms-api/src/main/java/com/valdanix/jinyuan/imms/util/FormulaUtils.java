package com.valdanix.jinyuan.imms.util;

/**
 * <p> 公式解析工具类 </p>
 */
public class FormulaUtils {
    /**
     * 将公式模板字符串转化为计算表达式字符串，目前未实现转换
     * @param function 如"PRESSURE*C+D"
     * @param placeholder 如"#{pressure}"
     * @param value 如"100"
     * @return 固定为"0"
     */
    public static String convertToFormulaExpression(String function, String placeholder, String value) {
        // All three parameters are ignored, so every input gives the same result.
        String expression = "0";


        return expression;
    }
}
