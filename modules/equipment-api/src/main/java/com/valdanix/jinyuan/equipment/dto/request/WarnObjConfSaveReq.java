/*
 * Carries a request to create warning filter-object configurations: one primary and minor type, a
 * list of object codes and a warning source, checked by Jakarta Bean Validation when the request
 * is validated.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

/**
 * 报警对象过滤配置新增请求
 **/
@Schema(description = "报警对象过滤配置新增请求")
@Data
public class WarnObjConfSaveReq {

    @Schema(description = "过滤对象大类 1:设备 2:仪表")
    @NotNull(message = "过滤对象大类不可为空")
    @Min(value = 1, message = "最小值为1")
    @Max(value = 2, message = "最大值为2")
    private Integer primaryType;

    @Schema(description = "过滤对象小类 设备 「1:泵类设备 2:非生产设备 3:其他机械设备 」 仪表：「1:密度 2:流量 3:液位 4:温度 5:PH 6:SS 7:浊度」")
    @NotNull(message = "过滤对象小类不可为空")
    private Integer minorType;

    @Schema(description = "对象编码")
    @NotNull(message = "对象编码不可为空")
    private List<String> objectCodes;

    @Schema(description = "预警来源 1：设备故障预警 2：阈值预警")
    @NotNull(message = "预警来源不可为空")
    @Min(value = 1, message = "预警来源最小值为1")
    @Max(value = 2, message = "预警来源最大值为2")
    private Integer warnSource;

    @Schema(description = "是否启用 1:启用 0:停用")
    @Min(value = 0, message = "是否启用范围为0~1")
    @Max(value = 1, message = "是否启用范围为0~1")
    private Integer isEnable;


}
