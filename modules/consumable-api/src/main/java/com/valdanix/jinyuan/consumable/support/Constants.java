/*
 * Shared literals for the consumable module: request keys for tokens and tenant or user IDs, field
 * and map keys, workflow key stems, numeric defaults and a date formatter. Callers compare or
 * concatenate against these values, so changing one changes every lookup that uses it.
 */
package com.valdanix.jinyuan.consumable.support;

import java.time.format.DateTimeFormatter;

public class Constants {
    public static final String TABLE_PREFIX = "sample_";
    /**
     * token 头参数 key
     */
    public static final String ACCESS_TOKEN_HEAD_KEY = "Authorization";

    /**
     * token 参数 key
     */
    public static final String ACCESS_TOKEN_PARAM_KEY1 = "access_token";

    /**
     * token 参数 key
     */
    public static final String ACCESS_TOKEN_PARAM_KEY2 = "token";

    /**
     * 租户id
     */
    public static final String TENANT_ID = "tenantId";

    /**
     * 用户id
     */
    public static final String USER_ID = "userId";

    /**
    *@Description: 基础页码/条数常量
    */
    public static final Integer PAGE_NUM = 1;

    public static final Integer ONE_NUM = 1;

    public static final Integer ZERO =0;

    public static final String POINT = ".";

    public static final String EXTENSION_XLS = "xls";

    public static final String CONSEQUENCE = "consequence";

    public static final String REMARK = "remark";

    public static final String STATUS = "status";

    public static final String PURCHASE_DATE = "purchaseDate";

    public static final String MINING_AREA_ID = "miningAreaId";

    public static final String WAREHOUSE_ID = "warehouseId";

    public static final String PURCHASE_CODE = "purchaseCode";

    public static final Integer MAX_VAL = 100;

    public static final Integer FIX_ZERO_VAL = 1000;

    public static final String PURCHASE_KEY = "purchase";

    /**
     * Differs from PURCHASE_BUSINESS_KEY only by the trailing underscore, so the two are not
     * interchangeable as keys.
     */
    public static final String CONSUMABLE_PURCHASE_KEY = "consumablePurchase_";

    public static final String PURCHASE_BUSINESS_KEY = "consumablePurchase";

    public static final String IN_STORE_KEY = "instore";

    public static final String CONSUMABLE_IN_STORE_KEY = "consumableInStore_";

    public static final String IN_STORE_BUSINESS_KEY = "consumableInStore";

    public static final String TYPE_CODE = "MiningArea";

    public static final String OUT_STORE_KEY = "outstore";

    public static final String CONSUMABLE_OUT_STORE_KEY = "consumableOutStore_";

    /**
     * This day count matches the 30-day revoke limit quoted in
     * UnifiedExceptionEnum.OVER_TIME_NOT_REVOKE.
     */
    public static final Integer REVOKR_DAY_SPAN = 30;

    /**
     * DateTimeFormatter is immutable, so this one static instance can be shared across threads. It
     * formats and parses dates as a four-digit year, month and day joined by hyphens.
     */
    public static final DateTimeFormatter DF = DateTimeFormatter.ofPattern("yyyy-MM-dd");

}
