/*
 * Form data for one job object, held as a JSON string and an integer state, with accessors and an
 * empty constructor from Lombok.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class FormDataDTO {
    @Schema(description = "作业对象id")
    private Long jobObjectId;

    /**
     * Kept as an unparsed string, so this class does no JSON checking.
     */
    @Schema(description = "数据json")
    private String dataJson;

    @Schema(description = "状态")
    private Integer state;

}
