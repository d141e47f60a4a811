/*
 * Extends BaseSel with the responsible staff member's ID and name to form a mining-area dropdown
 * option, and Lombok generates the accessors.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.io.Serializable;

@Schema(description = "矿区下拉框返回")
@Data
public class MiningAreaSel extends BaseSel implements Serializable {

    @Schema(description = "负责人ID")
    private String manageStaffId;

    @Schema(description = "负责人名称")
    private String manageStaffName;
}
