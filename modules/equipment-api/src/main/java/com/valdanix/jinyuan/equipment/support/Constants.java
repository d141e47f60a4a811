/*
 * Holds shared constants that the code uses as string keys, fixed numbers and date formats. The
 * class has only static final fields and no behaviour, so each value is read directly where it is
 * needed.
 */
package com.valdanix.jinyuan.equipment.support;

import java.time.format.DateTimeFormatter;

/**
 * 系统常量
 */
public class Constants {

    public static final String TABLE_PREFIX = "sample_";

    /**
     * access_token 名
     */
    public static final String ACCESS_TOKEN_HEAD_KEY = "Authorization";
    /**
     * The two parameter-name spellings for the access token are separate strings from the header
     * name above, and each must be matched on its own.
     */
    public static final String ACCESS_TOKEN_PARAM_KEY1 = "access_token";
    public static final String ACCESS_TOKEN_PARAM_KEY2 = "token";

    /**
     * 通用字段
     */
    public static final String TENANT_ID = "tenantId";
    public static final String USER_ID = "userId";

    /**
     * TOP_DEPT is the string "-1", not an Integer, so it only equals identifiers that are held as
     * strings.
     */
    public static final String TOP_DEPT = "-1";

    public static final Integer PAGE_NUM = 1;

    public static final Integer ONE = 1;

    public static final Integer ZERO = 0;

    public static final String POINT = ".";

    public static final String EXTENSION_XLS = "xls";

    public static final String CONSEQUENCE = "consequence";

    public static final String REMARK = "remark";

    public static final Integer MAX_VAL = 100;

    public static final Integer FIX_ZERO_VAL = 1000;

    public static final String MINING_AREA_CODE = "MiningArea";

    public static final String PRODUCTION_LINE = "ProductionLine";

    public static final String WORK_SHOP = "Workshop";

    /**
     * These keys are PascalCase, while VAR_MINING_AREA_ID below is camelCase, so MINING_AREA_ID
     * and VAR_MINING_AREA_ID are different strings and never equal each other.
     */
    public static final String SEWAGE_TREATMENT_CAPACITY_HOUR_ID="SewageTreatmentCapacityHourId";
    public static final String SEWAGE_TREATMENT_CAPACITY_ID="SewageTreatmentCapacityId";
    public static final String PROCESS_UNIT="ProcessUnit";

    public static final String MINING_AREA_ID="MiningAreaId";

    public static final String PRODUCTION_LINE_ID = "ProductionLineId";

    public static final String MINING_AREA_NAME = "MiningAreaName";

    public static final String PRODUCTION_LINE_NAME = "ProductionLineName";

    public static final String BOTTOM_AREA = "BottomArea";

    /**
     * DateTimeFormatter is immutable and thread-safe, so these shared instances need no lock,
     * unlike the DecimalFormat in DoubleUtils. DF prints date and time to the second; DTF prints
     * the date only.
     */
    public static final DateTimeFormatter DF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    public static final DateTimeFormatter DTF = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public static final String PURCHASE_KEY = "equipment_purchase";

    public static final String EQUIPMENT_PURCHASE_KEY = "equipmentPurchase_";
    public static final String PURCHASE_BUSINESS_KEY = "equipmentPurchase";

    /**
     * These are the capitalized strings "True" and "False", not booleans, so a match against them
     * is a case-sensitive string comparison.
     */
    public static final String DIRECT_OPEN_VAL = "True";

    public static final String DIRECT_CLOSE_VAL = "False";

    public static final String PURCHASE_DATE = "purchaseDate";

    public static final String STATUS = "status";

    public static final String VAR_MINING_AREA_ID = "miningAreaId";

    /**
     * The product is computed in int as 1000*60*60 = 3,600,000 and then widened to long. It fits
     * in int, but scaling it further in the same expression would need a long operand.
     */
    public static final long ONE_HOUR_MILLISECOND = 1000 * 60 * 60;
}
