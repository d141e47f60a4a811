/*
 * Optional filters for paging through assay results. Time filters come as start/end pairs, one for
 * creation time and one for assay time.
 */
package com.valdanix.jinyuan.lab.dto.request;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * @Description: 化验结果分页查询入参
 */
@Data
@Tag(name = "化验结果分页查询入参")
public class AssayResultPageReq {


    @Schema(description = "用户名称")
    private String userName;

    /**
     * Pairs with endCreateTime to bound the creation time range; the consuming query decides
     * whether the bounds are inclusive.
     */
    @Schema(description = "开始发布时间")
    private LocalDateTime startCreateTime;

    @Schema(description = "结束发布时间")
    private LocalDateTime endCreateTime;


    @Schema(description = "取样点id")
    private Long samplePointId;

    @Schema(description = "审核状态1.待审核 2.已归档 3.不通过")
    private Integer auditState;

    @Schema(description = "开始化验日期")
    private LocalDateTime startAssayTime;

    @Schema(description = "结束化验日期")
    private LocalDateTime endAssayTime;

    @Parameter(description = "数据来源 1：系统对接 2：人工录入")
    private Integer dataSource;

}
