/*
 * Property-name keys matching the fields of WaterYieldHourSum, so queries and updates can refer to
 * the stored documents without literal strings.
 */
package com.valdanix.jinyuan.data.domain;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * <p>
 * 排水口水量
 * </p>
 *
 */
public interface WaterYieldField {

    @Schema(description = "编码")
    String CODE = "code";

    @Schema(description = "水量")
    String WATER_YIELD = "waterYield";

    /**
     * The stored value is 1 for inflow or 2 for outflow, but this constant is only the key "type".
     */
    @Schema(description = "类型 1:进水 2：出水")
    String TYPE = "type";

    @Schema(description = "时间")
    String DATA_TIME = "dataTime";

    @Schema(description = "矿区ID")
    String MINING_AREA_ID = "miningAreaId";

    @Schema(description = "生产线ID")
    String PRODUCT_LINE_ID = "productLineId";

    @Schema(description = "工艺单元ID")
    String PROCESS_UNIT_ID = "processUnitId";

    @Schema(description = "创建时间")
    String CREATE_TIME = "createTime";

}
