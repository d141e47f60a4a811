/*
 * Groups a list of instrument codes under one integer type, with a Lombok-generated builder,
 * constructors and accessors.
 */
package com.valdanix.jinyuan.equipment.api;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class InstrumentConfDetailDTO {
    private List<String> instrumentCodes;

    private Integer type;
}
