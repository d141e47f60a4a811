/*
 * Carries filters for medicine consumption queries and exports: a day-or-month date type with a
 * single date or range, station, medicine, tenant, user, export file name and columns, plus
 * permission and coefficient switches. Lombok generates accessors, and equality also compares the
 * inherited BaseQuery fields.
 */
package com.valdanix.jinyuan.config.dto.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.valdanix.cloud.sdk.api.dto.zhswjcssv2.BaseQuery;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class MedicineConsumptionManagementQueryDTO extends BaseQuery {


    @Schema(description = "日期类型 1日 2月")
    private Integer dateType;

    @Schema(description = "某一个日期")
    private String date;

    @Schema(description = "日期")
    private String startDate;

    @Schema(description = "日期")
    private String endDate;

    @Schema(description = "所属水站id")
    private String productionLineId;

    @Schema(description = "药剂id")
    private String medicineId;

    private String tenantId;

    private String userId;
    @Schema(description = "主键集合 适配总部导出组件")
    private String ids;

    /**
     * Jackson ignores this field, so request JSON cannot set it and serialized output leaves it
     * out.
     */
    @Schema(description = "有权限的组织机构集合")
    @JsonIgnore
    private Set<String> permissionOrgIds;

    @JsonIgnore
    private String productLineIds;

    @Schema(description = "导出名称")
    private String fileName;

    @Schema(description = "导出字段")
    private String columnJson;

    /**
     * This flag and the next one start as true, so a request that omits them keeps both enabled.
     */
    @Schema(description = "是否需要过滤权限")
    private Boolean needPermissionFilter = true;

    @Schema(description = "是否需要系数计算")
    private Boolean needCoefficient = true;
}
