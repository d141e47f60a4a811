/*
 * Shared field-name constants for stored documents, so queries and mappings use one spelling for
 * each key. ID is "_id", the key MongoDB uses for a document's primary key. The @Schema
 * descriptions attach OpenAPI documentation to the other constants.
 */
package com.valdanix.jinyuan.data.domain;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Interface fields are implicitly public static final, so code reads these names through the
 * interface, an implementing class or a static import.
 */
public interface CollectionBaseField {
    /**
     * 主键
     */
    String ID = "_id";

    /**
     * 标识
     */
    @Schema(description = "编码")
    String CODE = "code";

    /**
     * 类型
     */
    @Schema(description = "类型")
    String TYPE = "type";

    /**
     * 总量
     */
    @Schema(description = "总量")
    String DATA_VAL = "dataVal";

    /**
     * 矿区ID
     */
    @Schema(description = "矿区ID")
    String MINING_AREA_ID = "miningAreaId";

    /**
     * 生产线ID
     */
    @Schema(description = "生产线ID")
    String PRODUCT_LINE_ID = "productLineId";

    /**
     * 工艺单元ID
     */
    @Schema(description = "工艺单元ID")
    String PROCESS_UNIT_ID = "processUnitId";
    /**
     * 日期
     */
    @Schema(description = "日期")
    String DATA_TIME = "dataTime";
    /**
     * 创建时间
     */
    @Schema(description = "创建时间")
    String CREATE_TIME = "createTime";
}
