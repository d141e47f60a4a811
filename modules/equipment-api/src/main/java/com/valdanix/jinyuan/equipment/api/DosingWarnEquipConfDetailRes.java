/*
 * Warning settings for one device or instrument in the equipment-alarm list: three flags mark
 * which alarm kinds apply, each paired with a list of suggestion strings.
 */
package com.valdanix.jinyuan.equipment.api;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
@Schema(description = "加药预警设备配置详情返回")
public class DosingWarnEquipConfDetailRes {
    /**
     * Only codes 1 and 2 are documented, but the field accepts any Integer or null.
     */
    @Schema(description = "设备类型 1:设备 2:仪表")
    private Integer deviceType;

    @Schema(description = "设备名称")
    private String deviceName;

    @Schema(description = "设备编码")
    private String deviceCode;

    @Schema(description = "是否有监测阈值报警")
    private Boolean ifHasMonitorValWarn;

    @Schema(description = "是否有故障报警")
    private Boolean ifHasFaultWarn;

    @Schema(description = "是否有离线报警")
    private Boolean ifHasOfflineWarn;

    /**
     * Each list matches the flag of the same alarm kind; nothing here keeps a list empty when its
     * flag is false.
     */
    @Schema(description = "监测阈值报警建议")
    private List<String> monitorValDevices;

    @Schema(description = "故障报警建议")
    private List<String> faultDevices;

    @Schema(description = "离线报警建议")
    private List<String> offlineDevices;
}
