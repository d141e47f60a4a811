/*
 * Holds an event's id, linked business id and type, and status code, built through the Lombok
 * builder or either constructor.
 */
package com.valdanix.jinyuan.flow.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-args constructor takes id, businessId, businessType, status in declaration order.
 */
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Data
public class EventInfoDTO {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "业务ID")
    private String businessId;

    @Schema(description = "业务类型")
    private Integer businessType;

    @Schema(description = "状态")
    private Integer status;

}
