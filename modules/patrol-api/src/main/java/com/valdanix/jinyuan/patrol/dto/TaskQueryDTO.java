package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.Parameter;

import lombok.Data;

/**
 * <p>任务查询封装类</p>
 */
@Data
public class TaskQueryDTO {

    /**
     * 名称
     */
    @Parameter(description = "名称")
    private String name;

    /**
     * 经纬度类型
     */
    @Parameter(description = "经纬度类型")
    private String coordinateType;
}
