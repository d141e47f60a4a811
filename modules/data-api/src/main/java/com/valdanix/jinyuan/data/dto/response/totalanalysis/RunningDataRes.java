/*
 * Response body pairing a count and a rate for faulty devices and for offline devices. Lombok
 * supplies the accessors, a builder and both constructors.
 */
package com.valdanix.jinyuan.data.dto.response.totalanalysis;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 运行数据: 故障与离线的设备数及占比
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RunningDataRes {

    @Schema(description = "故障数")
    private Integer errorNum;

    @Schema(description = "故障率")
    private Double errorRate;

    @Schema(description = "离线数")
    private Integer offlineNum;

    @Schema(description = "离线率")
    private Double offlineRate;
}
