/*
 * Holds one entry of a consumable list response: Lombok's @Data generates the getters, setters,
 * equals, hashCode and toString, and the Swagger @Schema annotations describe each field in the
 * generated OpenAPI documentation.
 */
package com.valdanix.jinyuan.consumable.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Schema(description = "耗材列表返回")
@Data
public class ConsumableListRes {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "编码")
    private String code;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "单位")
    private String unit;

    @Schema(description = "规格型号")
    private String specification;


    /**
     * The category is given at three levels (large, medium and small), each as an id paired with a
     * name.
     */
    @Schema(description = "大类id")
    private Long largeTypeId;

    @Schema(description = "大类")
    private String largeTypeName;

    @Schema(description = "中类id")
    private Long mediumTypeId;

    @Schema(description = "中类")
    private String mediumTypeName;

    @Schema(description = "小类id")
    private Long smallTypeId;

    @Schema(description = "小类")
    private String smallTypeName;

    @Schema(description = "备注")
    private String remark;

}
