/*
 * Holds one device's indicator values at a single data time, with Lombok @Data supplying
 * accessors.
 */
package com.valdanix.jinyuan.warning.dto.ar;

import java.util.Map;

import lombok.Data;

@Data
public class DssUpdateDTO {
    private String deviceId;  // 设备ID
    private Long datetime;    // 数据时间
    private Map<String, Object> factorValues; // 指标值
}
