/*
 * Holds the filters for a paged query of warning filter-object configurations, narrowing by object
 * category, warning source, mining area, production line and process unit; no field is validated,
 * so each may be absent.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 预警过滤对象配置请求
 **/
@Schema(description = "预警过滤对象配置分页请求")
@Data
public class WarnObjConfPageReq {

    @Parameter(description = "过滤对象大类")
    private Integer primaryType;

    @Parameter(description = "过滤对象小类")
    private Integer minorType;

    @Parameter(description = "过滤对象")
    private String keywords;

    @Parameter(description = "过滤报警类型")
    private Integer warnSource;

    @Parameter(description = "矿区")
    private String miningAreaId;

    @Parameter(description = "产线")
    private String productLineId;

    @Parameter(description = "工艺单元")
    private String processUnitId;
}
