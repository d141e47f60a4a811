/*
 * Serializable compliance summary for one monitoring factor: counts and a rate, with
 * Lombok-generated accessors.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

/**
 * 达标率查询返回
 */
@Data
@Schema(description = "达标率查询返回")
public class ReachRateRes implements Serializable {

    @Schema(description = "监测总数")
    private Integer monitorNum;

    @Schema(description = "达标数量")
    private Integer reachNum;

    @Schema(description = "未达标数量")
    private Integer noReachNum;

    /**
     * An Integer, so a fractional rate cannot be stored; nothing in this class derives it from the
     * counts.
     */
    @Schema(description = "达标率")
    private Integer reachRate;

    @Schema(description = "监测因子 6:SS分析仪 7:浊度")
    private Integer type;
}
