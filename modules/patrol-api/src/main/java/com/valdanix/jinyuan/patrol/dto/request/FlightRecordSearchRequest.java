/*
 * Holds the criteria for a flight record search: mining area id, start and end time and operator
 * name, each optional with no validation. Lombok @Data generates the accessors, and the two
 * @Hidden fields are left out of the generated OpenAPI schema.
 */
package com.valdanix.jinyuan.patrol.dto.request;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 飞行记录查询请求
 *
 */
@Schema(description = "飞行记录查询请求")
@Data
public class FlightRecordSearchRequest{


    /**
     * 矿区id
     */
    @Schema(description = "矿区id")
    private String miningAreaId;

    /**
     * 开始时间
     */
    @Schema(description = "开始时间")
    private LocalDateTime startTime;

    /**
     * 结束时间
     */
    @Schema(description = "结束时间")
    private LocalDateTime endTime;

    /**
     * 飞行操作人姓名
     */
    @Schema(description = "飞行操作人姓名")
    private String operationUserName;





    /**
     *矿区id列表
     */
    @Hidden
    @Schema(description = "矿区id列表")
    private List<String> miningAreaIdList;

    @Hidden
    private Map<String,String> miningAreaIdNameMap;
}
