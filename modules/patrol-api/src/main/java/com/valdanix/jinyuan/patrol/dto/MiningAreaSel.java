/*
 * A mine-area dropdown option that adds the responsible staff member's id and name to the fields
 * inherited from BaseSel.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

/**
 * 下拉框返回实体
 */
@Data
@Schema(description = "矿区下拉框返回")
public class MiningAreaSel extends BaseSel implements Serializable {
    @Schema(description = "负责人ID")
    private String manageStaffId;

    @Schema(description = "负责人名称")
    private String manageStaffName;
}
