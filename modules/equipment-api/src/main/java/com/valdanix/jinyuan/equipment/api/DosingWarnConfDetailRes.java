/*
 * Returns a dosing warning configuration: integer pre- and post-conditions, custom alarm text and
 * a list of handling suggestions.
 */
package com.valdanix.jinyuan.equipment.api;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Schema(description = "加药预警配置详情返回")
@Data
public class DosingWarnConfDetailRes {

    @Schema(description = "前置条件")
    private Integer precondition;

    @Schema(description = "后置条件")
    private Integer postCondition;

    @Schema(description = "自定义报警文案")
    private String warnCopyWriting;

    /**
     * The field stays null unless a caller sets it.
     */
    @Schema(description = "处理建议")
    private List<String> dealAdvices;
}
