/*
 * Shared constants: the "sample_" table prefix, the header and query-parameter names for an access
 * token, tenant and user id keys, a page number, zero, a dot, the "xls" extension and two area
 * codes.
 */
package com.valdanix.jinyuan.lab.support;

/**
 * 常量
 */
public class Constants {

  /** sample_前缀的表 */
  public static final String TABLE_PREFIX = "sample_";

  public static final String ACCESS_TOKEN_HEAD_KEY = "Authorization";

  public static final String ACCESS_TOKEN_PARAM_KEY1 = "access_token";

  public static final String ACCESS_TOKEN_PARAM_KEY2 = "token";

  public static final String TENANT_ID = "tenantId";

  public static final String USER_ID = "userId";

  public static final Integer PAGE_NUM = 1;

  public static final Integer ZERO = 0;

  public static final String POINT = ".";

  public static final String EXTENSION_XLS = "xls";

  public static final String MINING_AREA_CODE = "MiningArea";

  public static final String PRODUCTION_LINE = "ProductionLine";
}
