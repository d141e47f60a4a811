/*
 * Holds the string keys of the fields shared by collection records, such as code, type, total
 * value, area, line, unit and timestamps, each documented through a Schema description.
 */
package com.valdanix.jinyuan.warning.domain;

import io.swagger.v3.oas.annotations.media.Schema;

public interface CollectionBaseField {

    /**
     * Record identifier key; unlike every other constant here it carries no Schema description.
     */
    String ID = "_id";

    @Schema(description = "编码")
    String CODE = "code";

    @Schema(description = "类型")
    String TYPE = "type";

    @Schema(description = "总量")
    String DATA_VAL = "dataVal";

    @Schema(description = "矿区ID")
    String MINING_AREA_ID = "miningAreaId";

    @Schema(description = "生产线ID")
    String PRODUCT_LINE_ID = "productLineId";

    @Schema(description = "工艺单元ID")
    String PROCESS_UNIT_ID = "processUnitId";

    @Schema(description = "日期")
    String DATA_TIME = "dataTime";

    @Schema(description = "创建时间")
    String CREATE_TIME = "createTime";

}
