/*
 * Swagger-documented data holder for one dosing warning configuration, scoped to a mining area and
 * production line; Lombok's @Data generates its accessors, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.equipment.api;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

import org.springframework.validation.annotation.Validated;

@Data
@Schema(description = "加药预警配置列表请求")
@Validated
public class DosingWarnConfListRes {
    @Schema(name = "矿区ID")
    private String miningAreaId;

    /**
     * 产线id
     */
    @Schema(name = "产线ID")
    private String productLineId;

    @Schema(name = "异常类型 1:前馈预测报警 2:后馈预测报警 3:持续水质异常报警 4:设备报警 5:泵频报警")
    private Integer warningType;

    /**
     * Per the schema text, this object covers warning types 1, 2, 3 and 5, while type 4 (equipment
     * alarms) is carried by equipConfList.
     */
    @Schema(description = "前馈预测报警 后馈预测报警 持续水质异常报警配置 泵频报警")
    private DosingWarnConfDetailRes dataConf;

    @Schema(description = "设备报警")
    private List<DosingWarnEquipConfDetailRes> equipConfList;
}
