/*
 * Response row for a paged query of warning object filter settings. Lombok @Data generates the
 * accessors, and the Swagger schema annotations document each field for API consumers.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * @description: 预警对象过滤分页请求返回
 */
@Data
@Schema(description = "预警对象过滤分页请求返回")
public class WarnObjConfPageRes {


    @Schema(description = "ID")
    private Long id;

    @Schema(description = "大类")
    private String primaryTypeName;

    @Schema(description = "小类")
    private String minorTypeName;

    @Schema(description = "对象编码")
    private String objectCode;

    @Schema(description = "对象名称")
    private String objectName;

    @Schema(description = "安装位置")
    private String location;

    @Schema(description = "报警类型")
    private String warnSourceName;

    /**
     * An Integer flag rather than a boolean; the schema defines 0 as disabled and 1 as enabled,
     * and nothing here rejects other values.
     */
    @Schema(description = "是否启用 0:停用 1:启用")
    private Integer enable;

    @Schema(description = "创建人")
    private String creator;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;
}
