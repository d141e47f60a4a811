/*
 * Holds static keys for request tokens, tenant and user ids, form and control items, code prefixes
 * and flow-node parameters, plus a shared timestamp formatter and named small integers. Every
 * member is static, so callers read values directly without creating an instance.
 */
package com.valdanix.jinyuan.flow.support;

import java.time.format.DateTimeFormatter;

public class Constants {
    public static final String TABLE_PREFIX = "sample_";
    /**
     * 访问token
     */
    public static final String ACCESS_TOKEN_HEAD_KEY = "Authorization";
    /**
     * These two query-parameter keys sit beside the Authorization header key as other names under
     * which a token value may be looked up.
     */
    public static final String ACCESS_TOKEN_PARAM_KEY1 = "access_token";
    public static final String ACCESS_TOKEN_PARAM_KEY2 = "token";
    public static final String POINT = ".";
    public static final String TENANT_ID = "tenantId";
    public static final String USER_ID = "userId";
    /**
     * 自定义表单Code
     */
    public static final String CUSTOM_FORM = "BDBM";
    /**
     * 工序控制项
     */
    public static final String PROCESS_UNIT = "ProcessUnit";

    /**
     * 生产线控制项
     */
    public static final String PRODUCTION_LINE = "ProductionLine";

    /**
     * Mining area id, name and code keys plus the production line id key; note that the code key's
     * string is "MiningArea", with no Code suffix.
     */
    public static final String MINING_AREA_ID = "MiningAreaId";

    public static final String MINING_AREA_NAME = "MiningAreaName";

    public static final String PRODUCTION_LINE_ID = "ProductionLineId";

    public static final String MINING_AREA_CODE = "MiningArea";

    /**
     * 生废编码前缀
     */
    public static final String SJ_PREFIX = "SJ";
    public static final String BF_PREFIX = "BF";
    /**
     * 流程节点执行参数名称
     */
    public static final String PARAM = "param";

    public static final String OPERATOR = "operator";

    public static final String VALUE = "value";
    public static final String CREATE_BY_PARAM = "createBy";

    /**
     * 格式化时间
     */
    public static final DateTimeFormatter DF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Named int literals whose values equal their names: ZERO through TEN, then only 13, 20 and
     * 30, so other numbers need a new constant.
     */
    public static class Figure {

        public static final int ZERO = 0;

        public static final int ONE = 1;

        public static final int TWO = 2;

        public static final int THREE = 3;

        public static final int FOUR = 4;

        public static final int FIVE = 5;

        public static final int SIX = 6;

        public static final int SEVEN = 7;

        public static final int EIGHT = 8;

        public static final int NINE = 9;

        public static final int TEN = 10;

        public static final int THIRTEEN = 13;

        public static final int TWENTY = 20;

        public static final int THIRTY = 30;
    }
}
