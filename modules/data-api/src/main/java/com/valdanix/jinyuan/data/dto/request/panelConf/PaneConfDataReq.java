/*
 * Describes a panel configuration data query in which the panel code and configuration mode are
 * required. Mining areas, lines, date span and the inlet/outlet flag are optional filters.
 */
package com.valdanix.jinyuan.data.dto.request.panelConf;

import io.swagger.v3.oas.annotations.Parameter;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class PaneConfDataReq {
    @Parameter(description = "面板编码")
    @NotBlank(message = "面板编码不可为空")
    private String panelCode;
    @Parameter(description = "配置方式")
    @NotNull(message = "配置方式不可为空")
    private Integer confWay;
    /**
     * None of the fields from here down has a constraint, so each may be null and still pass
     * validation.
     */
    @Parameter(description = "矿区ID")
    private Set<String> miningAreaIds;
    @Parameter(description = "产线ID")
    private Set<String> productLineIds;
    /**
     * Only codes 1 to 3 are named, yet nothing here rejects other values.
     */
    @Parameter(description = "日期跨度标识 1：今日 2：近七天 3：近30天")
    private Integer dateSpanSign;
    @Parameter(description = "进出水标识 1：进水 2：出水")
    private Integer functionType;
}
