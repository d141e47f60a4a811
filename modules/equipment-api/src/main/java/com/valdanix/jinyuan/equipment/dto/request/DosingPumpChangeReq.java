/*
 * Request body for switching dosing pumps: a list of per-pump change entries plus a required
 * reason.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

import org.springframework.validation.annotation.Validated;

@Data
@Schema(description = "加药泵切换")
@Validated
public class DosingPumpChangeReq {

    @Schema(description = "开关状态 1:开启 0:关闭")
    @NotNull(message = "开关状态不可为空")
    @Valid
    private List<DosagePumpChangeReq> dataList;

    @Schema(description = "执行原因")
    @NotBlank(message = "操作原因")
    private String executionReason;
}
