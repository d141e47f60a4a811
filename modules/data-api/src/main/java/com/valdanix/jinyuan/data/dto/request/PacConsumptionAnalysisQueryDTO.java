/*
 * Request parameters for a PAC chemical consumption query, where a required start and end date
 * bound the data, optional station, chemical, production line and tenant ids narrow it, and a file
 * name and column JSON drive an export. Lombok's @Data generates the accessors.
 */
package com.valdanix.jinyuan.data.dto.request;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.Set;

import lombok.Data;

@Data
public class PacConsumptionAnalysisQueryDTO implements Serializable {
    /**
     * Per its schema, 1 means daily and 2 means monthly granularity.
     */
    @Schema(description = "日期类型 1日 2月")
    private Integer dateType;

    @Schema(description = "所属水站id")
    private String productionLineId;

    @Schema(description = "药剂id")
    private String medicineId;

    private String tenantId;

    @Schema(description = "导出名称")
    private String fileName;

    @Schema(description = "导出字段")
    private String columnJson;

    /**
     * A client that omits this flag gets false rather than null.
     */
    @Schema(description = "是否是实际使用量")
    private Boolean isTrueUse = false;
    /**
     * Only presence is validated here, so a wrong date format passes validation.
     */
    @NotNull(message = "时间起始日期要求非空")
    @Parameter(description = "时间起始日期, 格式:yyyy-MM-dd")
    public String startDate;

    @NotNull(message = "时间截止日期要求非空")
    @Parameter(description = "时间截止日期, 格式:yyyy-MM-dd")
    public String endDate;

    /**
     * Lombok still generates accessors for these package-private fields.
     */
    @Parameter(description = "产线ID")
    String productLineId;

    @Parameter(description = "产线名称")
    String productLineName;

    @Hidden
    Set<String> productLineIds;
}
