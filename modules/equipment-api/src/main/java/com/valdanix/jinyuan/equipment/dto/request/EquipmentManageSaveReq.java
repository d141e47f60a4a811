/*
 * Carries an equipment control rule to be saved, with Bean Validation checks on each field and
 * cascading checks into its trigger-rule and device-control lists.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Description：设备管理 保存对象
 **/
@Data
@NoArgsConstructor
@Schema(description = "设备管理保存请求")
public class EquipmentManageSaveReq {
    /**
     * Left null when creating a record and needed when editing, though no constraint here enforces
     * it.
     */
    @Schema(description = "ID 编辑时必传")
    private Long id;

    @Schema(description = "控制编码")
    @NotBlank(message = "控制编码不可为空")
    @Size(max = 50, message = "控制编码最大为50个字符")
    private String code;

    @Schema(description = "控制规则名称")
    @NotBlank(message = "控制规则名称不可为空")
    @Size(max = 50, message = "控制规则名称最大为50个字符")
    private String name;

    /**
     * Min and Max only apply once NotNull passes, so 1 to 3 are accepted; for example 0 fails
     * Min(1) and 4 fails Max(3).
     */
    @Schema(description = "控制场景 1:排泥单元 2:压滤单元 3:大水池")
    @NotNull(message = "控制场景不可为空")
    @Max(3)
    @Min(1)
    private Integer controlScene;

    @Schema(description = "矿区ID")
    @NotBlank(message = "矿区ID不可为空")
    private String miningAreaId;

    @Schema(description = "生产线ID")
    @NotBlank(message = "生产线ID不可为空")
    private String productLineId;

    @Schema(description = "是否开启 1:开启 0：关闭")
    @NotNull(message = "是否开启不可为空")
    private Integer isEnable;

    @Schema(description = "规则说明")
    private String description;

    /**
     * Valid runs each element's own constraints, but a null or empty list is not rejected because
     * nothing here requires it.
     */
    @Schema(description = "触发&控制规则")
    @Valid
    private List<EquipmentManageRuleReq> ruleList;

    @Schema(description = "设备控制")
    @Valid
    private List<EquipmentManageControlReq> controlList;
}
