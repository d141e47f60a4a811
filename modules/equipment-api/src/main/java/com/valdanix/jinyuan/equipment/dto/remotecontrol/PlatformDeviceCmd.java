/*
 * Carries a command for a platform device: the device number, a message code and string parameters
 * keyed by point variable; Lombok supplies both constructors and the accessors.
 */
package com.valdanix.jinyuan.equipment.dto.remotecontrol;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
@Tag(name = "平台设备命名")
public class PlatformDeviceCmd {

    @Schema(description = "设备编号")
    private String deviceId;

    @Schema(description = "消息编码")
    private String msgCode;

    @Schema(description = "参数集合, key：点位变量，value：具体的值")
    private Map<String, String> paramMap;
}
