/*
 * Holds instrument lookup fields, none validated, with Lombok-generated accessors, builder and
 * constructors.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Schema(description = "仪表数据请求实体")
public class InstrumentDataReq {
    private String name;
    private String code;
    private Integer type;
    private String miningAreaId;
    private String productLineId;
    private String processUnitId;
}
