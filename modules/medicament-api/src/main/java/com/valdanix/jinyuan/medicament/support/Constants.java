/*
 * Holds shared constants used across the module: token header and parameter keys, tenant and user
 * keys, entity field names, keys for the reagent purchase and stock-in flows, and a date
 * formatter. Nothing is computed here; every member is a public static final value.
 */
package com.valdanix.jinyuan.medicament.support;

import java.time.format.DateTimeFormatter;

public class Constants {
    /**
     * 表前缀
     */
    public static final String TABLE_PREFIX = "sample_";
    /**
     * TOKEN HEAD KEY
     */
    public static final String ACCESS_TOKEN_HEAD_KEY = "Authorization";
    /**
     * TOKEN 参数 KEY
     */
    public static final String ACCESS_TOKEN_PARAM_KEY1 = "access_token";
    /**
     * TOKEN 参数 KEY
     */
    public static final String ACCESS_TOKEN_PARAM_KEY2 = "token";
    /**
     * 租户ID
     */
    public static final String TENANT_ID = "tenantId";
    /**
     * 用户ID
     */
    public static final String USER_ID = "userId";

    public static final String TOP_DEPT = "-1";

    public static final Integer PAGE_NUM = 1;

    public static final Integer ZERO = 0;

    public static final Integer ONE_NUM = 1;

    public static final String POINT = ".";

    public static final String EXTENSION_XLS = "xls";

    // 字段
    public static final String CONSEQUENCE = "consequence";

    public static final String REMARK = "remark";

    public static final String STATUS = "status";

    public static final String PURCHASE_DATE = "purchaseDate";

    public static final String MINING_AREA_ID = "miningAreaId";

    public static final String PURCHASE_CODE = "purchaseCode";

    public static final Integer MAX_VAL = 100;

    public static final Integer FIX_ZERO_VAL = 1000;

    // 药剂采购
    public static final String PURCHASE_KEY = "medicament_purchase";

    /**
     * Unlike PURCHASE_KEY, this camel-case value ends in an underscore, so text appended to it
     * stays separated from the prefix.
     */
    public static final String MEDICAMENT_PURCHASE_KEY = "medicamentPurchase_";

    // 药剂采购 业务Key
    public static final String PURCHASE_BUSINESS_KEY = "medicamentPurchase";

    // 药剂入库
    public static final String IN_STORE_KEY = "medicament_instore";

    /**
     * Follows the same pattern as MEDICAMENT_PURCHASE_KEY, with a trailing underscore after the
     * camel-case stock-in name.
     */
    public static final String MEDICAMENT_IN_STORE_KEY = "medicamentInStore_";

    // 药剂入库 业务Key
    public static final String IN_STORE_BUSINESS_KEY = "medicamentInStore";

    public static final String TYPE_CODE = "MiningArea";

    /**
     * DateTimeFormatter is immutable and thread-safe, so this single instance can be shared by all
     * callers. It reads and writes a four-digit year, a two-digit month and a two-digit day joined
     * by hyphens.
     */
    public static final DateTimeFormatter DTF = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public static final Integer REVOKR_DAY_SPAN = 30;

}
