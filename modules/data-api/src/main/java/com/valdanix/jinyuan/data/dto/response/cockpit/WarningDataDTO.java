/*
 * Serializable result for grouped warnings that pairs a code with a production line ID, with
 * accessors generated by Lombok's @Data.
 */
package com.valdanix.jinyuan.data.dto.response.cockpit;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

@Data
@Schema(description = "分组预警数返回")
public class WarningDataDTO implements Serializable {

    @Schema(description = "编码")
    private String code;

    @Schema(description = "产线ID")
    private String productLineId;

}
