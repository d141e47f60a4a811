/*
 * Carries an aggregate result: a summed data value as a Double, paired with an Integer count,
 * built through Lombok's builder or constructors.
 */
package com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class CalFlowDTO {
    @Schema(description = "仪表编码")
    private Double dataValSum;
    @Schema(description = "条数")
    private Integer num;


}
