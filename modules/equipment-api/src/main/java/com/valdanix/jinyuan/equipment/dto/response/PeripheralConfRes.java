/*
 * A data carrier that pairs an equipment id, code and name with an integer status. Lombok supplies
 * the accessors, builder and constructors.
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
public class PeripheralConfRes {
    private String equipCode;

    private Integer status;

    private Long id;

    private String equipName;
}
