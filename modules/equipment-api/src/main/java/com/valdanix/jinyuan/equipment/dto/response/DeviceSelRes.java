/*
 * Carries a device code and name with two Integer codes, type and functionType, each nullable.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DeviceSelRes {
    private String code;

    private Integer functionType;

    private String name;

    private Integer type;
}
