/*
 * Plain response object describing one instrument for API output. Lombok's @Data generates its
 * getters, setters, equals, hashCode and toString, and the Swagger @Schema annotations supply the
 * field descriptions in the generated OpenAPI documentation. Mining area, production line and
 * process unit each appear in more than one form (id, name or code), so a reader gets display
 * names alongside identifiers.
 */
package com.valdanix.jinyuan.equipment.api;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

@Data
@Schema(description = "仪表信息返回")
public class InstrumentInfoRes {
    private Long id;

    @Schema(description = "编码")
    private String code;

    @Schema(description = "类型")
    private Integer type;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "仪表单位")
    private String instrumentUnit;

    @Schema(description = "所属矿区")
    private String miningAreaId;

    @Schema(description = "所属产线")
    private String productionLineId;

    @Schema(description = "安装位置")
    private String location;

    @Schema(description = "所属矿区名称")
    private String miningAreaName;

    @Schema(description = "所属产线名称")
    private String productionLineName;

    @Schema(description = "所属工艺单元")
    private String processUnitName;

    @Schema(description = "性能参数")
    private String functionParam;

    @Schema(description = "生产厂家")
    private String manufacturer;

    /**
     * Unlike createTime, activationDate is a String, so no date parsing or validation happens
     * here.
     */
    @Schema(description = "启用日期")
    private String activationDate;

    @Schema(description = "联系方式")
    private String phone;

    @Schema(description = "排序")
    private Integer orderField;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "安装位置名称")
    private String locationName;

    @Schema(description = "因子名称")
    private String factorName;

    @Schema(description = "排序")
    private Integer showOrderField;

    @Schema(description = "物联编码")
    private String deviceCode;

    @Schema(description = "所属矿区编码")
    private String miningAreaCode;

    @Schema(description = "所属产线编码")
    private String productLineCode;

    @Schema(description = "所属工艺单元编码")
    private String processUnitCode;

    /**
     * fixData pairs with the Boolean fixDataOpen below; both are boxed with no default, so either
     * can be null.
     */
    @Schema(description = "固定数据")
    private Double fixData;

    @Schema(description = "固定数据是否开启")
    private Boolean fixDataOpen;
}
