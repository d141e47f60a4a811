/*
 * Collects shared key strings, type codes, small numeric constants and formatters used across the
 * patrol module, so callers refer to one definition instead of repeating literals.
 */
package com.valdanix.jinyuan.patrol.support;

import java.text.DecimalFormat;
import java.time.format.DateTimeFormatter;

public class Constants {

    /**
     * Gives a header name and two query parameter names under which an access token can be
     * carried.
     */
    public static final String ACCESS_TOKEN_HEAD_KEY = "Authorization";

    public static final String ACCESS_TOKEN_PARAM_KEY1 = "access_token";

    public static final String ACCESS_TOKEN_PARAM_KEY2 = "token";

    public final static String TABLE_PREFIX = "sample_";

    public static final Integer PAGE_NUM = 1;
    public static final Integer ZERO = 0;
    public static final String POINT="." ;

    public static final String TENANT_ID = "tenantId";
    public static final String USER_ID = "userId";

    public static final Integer ONE_NUM = 1;

    //巡检任务
    /**
     * 管理对象类型 - LXMC：巡检路段
     */
    public static final String JOB_OBJECT_TYPE_DL = "LXMC";
    /**
     * 管理对象类型 - LXXL
     */
    public static final String JOB_OBJECT_TYPE_XL = "LXXL";

    /**
     * 巡检路段 - ZYDX：作业对象
     */
    public static final String JOB_OBJECT = "ZYDX";

    public static final String TASK_CONFIG_XH ="RW";

    public static final String TASK_CONFIG_ZP ="RWZP";

    /**
     * DateTimeFormatter instances are immutable, so these two formatters can be shared by many
     * threads without locking.
     */
    public static final DateTimeFormatter DF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    public static final DateTimeFormatter DTF = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public static final String SBWYCODE ="shebeiweiyang";
    public static final String WXCODE ="weixiu";
    public static final String BYCODE ="baoyang";


    public static final String MINING_AREA_CODE ="MiningArea";

    public static final String PRODUCTION_LINE="ProductionLine";

    /**
     * Formats with exactly two decimal places, so 3.14159 gives "3.14" and 2 gives "2.00".
     */
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");

}
