/*
 * Carries one dosing abnormal-alarm rule row for a paged response. Lombok @Data generates its
 * accessors, equals, hashCode and toString, and @Schema documents each field.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "加药异常规则配置分页请求返回")
public class DosingAbnormalSettingRes {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "所属矿区ID")
    private String miningAreaId;

    @Schema(description = "所属产线ID")
    private String productLineId;

    @Schema(description = "应用对象")
    private String applicationObject;

    @Schema(description = "报警类型")
    private Integer warningType;

    /**
     * Travels alongside the numeric warningType; nothing here derives one from the other.
     */
    @Schema(description = "报警类型名称")
    private String warningTypeName;

    /**
     * Boxed Boolean, so null can appear besides true and false.
     */
    @Schema(description = "启用状态 true:启用 false:未启用")
    private Boolean status;

}
