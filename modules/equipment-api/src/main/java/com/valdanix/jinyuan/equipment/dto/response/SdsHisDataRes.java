/*
 * Response for one SDS history value, adding the pre-rounding value, as a String, to the fields
 * inherited from DataListRes.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * With callSuper false, equals and hashCode ignore every inherited field.
 */
@EqualsAndHashCode(callSuper = false)
@Data
@Schema(description = "SDS历史数值返回")
public class SdsHisDataRes extends DataListRes {

    @Schema(description = "修约前数值")
    private String beforeRoundingOffVal;

}
