/*
 * Row model for importing or exporting consumables with easypoi: each @Excel name is the column
 * header bound to that field, and the three classification levels are held as names, not ids.
 * Lombok generates the accessors, and equality also covers the tenant fields inherited from
 * AbstractBaseTenantDTO.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;

import com.valdanix.envcloud.framework.lite.base.dto.AbstractBaseTenantDTO;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 耗材导入dto
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ConsumableExcelDTO extends AbstractBaseTenantDTO<ConsumableExcelDTO> {

    @Schema(description = "耗材名称")
    @Excel(name = "耗材名称(必填)")
    private String name;

    @Schema(description = "大类")
    @Excel(name = "耗材大类(必填)")
    private String largeTypeName;

    @Schema(description = "中类")
    @Excel(name = "耗材中类(必填)")
    private String mediumTypeName;

    @Schema(description = "小类")
    @Excel(name = "耗材小类(必填)")
    private String smallTypeName;

    @Schema(description = "规格型号")
    @Excel(name = "规格型号(必填)")
    private String specification;

    @Schema(description = "单位")
    @Excel(name = "单位(必填)")
    private String unit;

    @Schema(description = "备注")
    @Excel(name = "备注")
    private String remark;
}
