/*
 * Describes one edit to a monthly statistics value: which day, mining area and field change, and
 * the new value. The three strings must be non-blank. The field choice is an enum that only needs
 * to be non-null.
 */
package com.valdanix.jinyuan.data.dto.request;

import com.valdanix.jinyuan.data.enums.MonthReportUpdFieldEnum;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;

/**
 * 月度统计修改请求
 */
@Schema(description="月度统计修改请求")
@Data
public class MonthReportUpdReq implements Serializable {

    @Schema(description = "日期")
    @NotBlank(message = "日期不可为空")
    private String totalDay;

    @Schema(description = "矿区")
    @NotBlank(message = "矿区不可为空")
    private String miningAreaId;

    @Schema(description = "修改后数值")
    @NotBlank(message = "修改后数值不可为空")
    private String modifyVal;

    @Schema(description = "修改字段类型")
    @NotNull(message = "报表类型不可为空")
    private MonthReportUpdFieldEnum modifyField;

    /**
     * Hidden leaves this field out of the published API schema, as it does the two fields below.
     */
    @Hidden
    private String updField;

    @Hidden
    private String userName;

    @Hidden
    private String tableName;
}
