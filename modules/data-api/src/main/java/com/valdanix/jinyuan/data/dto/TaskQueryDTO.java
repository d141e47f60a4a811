/*
 * Holds task query parameters, a name and a coordinate type, with Lombok-generated getters and
 * setters.
 */
package com.valdanix.jinyuan.data.dto;

import io.swagger.v3.oas.annotations.Parameter;

import lombok.Data;

@Data
public class TaskQueryDTO {

    @Parameter(description = "名称")
    private String name;

    /**
     * 经纬度类型
     */
    @Parameter(description = "经纬度类型")
    private String coordinateType;

}
