/*
 * Holds the filter and export parameters for looking up medicine unit consumption, on top of the
 * shared BaseQuery fields. Lombok generates the accessors, and its equality check also compares
 * the parent's fields.
 */
package com.valdanix.jinyuan.config.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.valdanix.cloud.sdk.api.dto.zhswjcssv2.BaseQuery;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 药剂单耗 查询实体
 *
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class MedicineConsumptionManagementQueryDTO extends BaseQuery {

    @Schema(description =  "日期类型 1日 2月")
    private Integer dateType;

    @Schema(description =  "某一个日期")
    private String date;

    @Schema(description =  "日期")
    private String startDate;

    @Schema(description =  "日期")
    private String endDate;

    @Schema(description =  "所属水站id")
    private String productionLineId;

    @Schema(description =  "药剂id")
    private String medicineId;

    private String tenantId;

    private String userId;

    @Schema(description =  "主键集合 适配总部导出组件")
    private String ids;

    /**
     * Jackson ignores this field in both directions, so request JSON cannot fill it; only setter
     * calls can.
     */
    @Schema(description =  "有权限的组织机构集合")
    @JsonIgnore
    private Set<String> permissionOrgIds;//用户有权限的组织机构集合

    @JsonIgnore
    private String productLineIds;

    @Schema(description =  "导出名称")
    private String fileName;

    @Schema(description =  "导出字段")
    private String columnJson;

    /**
     * When a request omits this field it stays true, so permission filtering applies unless a
     * caller explicitly sends false.
     */
    @Schema(description =  "是否需要过滤权限")
    private Boolean needPermissionFilter = true;
}
