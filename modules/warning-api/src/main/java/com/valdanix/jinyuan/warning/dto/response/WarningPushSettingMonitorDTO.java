/*
 * Response object describing which monitoring objects a push setting covers, with devices and
 * instruments kept in two separate lists of selected objects, plus a flag saying whether every
 * object is already configured.
 */
package com.valdanix.jinyuan.warning.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok provides both a no-argument constructor and the all-arguments constructor that the
 * generated builder calls.
 */
@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
@Schema(description = "报警推送配置监测对象信息DTO")
public class WarningPushSettingMonitorDTO {

    /**
     * "是否监测对象全部配置完毕（包括全部配置），对于新增时需要判断"
     */
    @Schema(description = "是否监测对象全部配置完毕（包括全部配置），对于新增时需要判断")
    private Boolean isAll;
    /**
     * "设备列表"
     */
    @Schema(description = "设备列表")
    private List<MonitorObjectSelectedDTO> deviceList;
    /**
     * "仪表列表"
     */
    @Schema(description = "仪表列表")
    private List<MonitorObjectSelectedDTO> instrumentList;
}
