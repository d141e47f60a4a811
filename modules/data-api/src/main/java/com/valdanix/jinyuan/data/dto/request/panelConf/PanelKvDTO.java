/*
 * One display entry pairing a shown name with its value, used as the list element in both panel
 * and point save requests; @NotNull still accepts empty strings.
 */
package com.valdanix.jinyuan.data.dto.request.panelConf;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.validation.annotation.Validated;

/**
 * 面板配置信息 展示键值
 *
 */
@Validated
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PanelKvDTO {
    @Schema(description = "展示值")
    @NotNull(message = "展示值不可为空")
    private String showValue;

    @Schema(description = "展示名称")
    @NotNull(message = "展示名称不可为空")
    private String showName;
}
