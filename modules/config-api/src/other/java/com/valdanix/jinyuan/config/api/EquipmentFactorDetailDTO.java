/*
 * Describes one factor: its id, name, type code, bound instruments, the rule combining their
 * readings and a function code, with Lombok @Data generating accessors, equals, hashCode and
 * toString.
 */
package com.valdanix.jinyuan.config.api;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.util.List;

@Data
public class EquipmentFactorDetailDTO {

    @Schema(description = "因子id")
    private Long factorId;

    @Schema(description = "因子名称")
    private String factorName;

    @Schema(description = "因子类型2:流量 3:液位 4:温度 5:PH 6:SS 7:浊度")
    private Integer factorType;

    @Schema(description = "绑定信仪表息")
    private List<EquipmentDetailDTO> equipmentList;

    @Schema(description = "计算方式 1求和 2平均值")
    private Integer rule;

    @Schema(description = "功能 1：进水 2：出水")
    private Integer type;
}
