/*
 * Response body for one cockpit panel: its code, name, configuration mode and sort position.
 * Lombok generates accessors, a builder and both constructors, and the class can be serialized.
 */
package com.valdanix.jinyuan.data.dto.response.cockpitPanel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 驾驶舱面板返回
 * </P>
 *
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "驾驶舱面板返回")
public class CockpitPanelRes implements Serializable {

    @Schema(description = "面板编码")
    private String panelCode;

    @Schema(description = "面板名称")
    private String panelName;

    /**
     * Boxed Integer, so it can be null when unset.
     */
    @Schema(description = "配置方式")
    private Integer confWayEnum;

    @Schema(description = "排序")
    private Integer order;
}
