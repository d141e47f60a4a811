/*
 * Pairs an integer type with an integer ifOpenModel value; Lombok generates the builder,
 * constructors and accessors.
 */
package com.valdanix.jinyuan.equipment.api;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ErrorStatusDetailDTO {
    private Integer ifOpenModel;

    private Integer type;
}
