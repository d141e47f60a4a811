/*
 * Command to one platform device: its id, a product key and a map from point variable to target
 * value.
 */
package com.valdanix.jinyuan.equipment.dto.remotecontrol;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Tag(name = "平台设备命名")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class PlatformDeviceCmdNew {

    @Schema(description = "设备编号")
    private String deviceId;

    @Schema(description = "消息编码")
    private String productKey;

    @Schema(description = "参数集合, key：点位变量，value：具体的值")
    private Map<String, String> paramMap;

    public PlatformDeviceCmdNew(String deviceId, Map<String, String> paramMap) {
        this.deviceId = deviceId;
        // Strips "SXRIA" from ids that start with it, e.g. "SXRIA100" gives "100"; other ids are
        // used unchanged, and a null deviceId throws NullPointerException here.
        this.productKey = deviceId.startsWith("SXRIA") ? deviceId.replace("SXRIA", "") : deviceId;
        this.paramMap = paramMap;
    }
}
