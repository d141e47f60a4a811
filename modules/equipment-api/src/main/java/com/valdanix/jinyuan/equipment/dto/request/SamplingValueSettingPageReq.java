package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

import lombok.Data;

/**
 * <p>
 * 采样值配置请求分页请求
 * </p>
 */
@Schema(description = "采样值配置请求分页请求")
@Data
public class SamplingValueSettingPageReq {

    /** 矿区ID */
    @Parameter(description = "矿区ID")
    private String miningAreaId;

    /** 产线ID */
    @Parameter(description = "产线ID")
    private String productLineId;

    /** 仪表编码 */
    @Parameter(description = "仪表编码")
    private String instrumentCode;

    /**
     *  矿区ID列表
     */
    @Hidden
    private Set<String> miningAreaIds;
}
