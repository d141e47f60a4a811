/*
 * Response DTO that pairs a source code with a warning count; Lombok @Data supplies the accessors.
 */
package com.valdanix.jinyuan.data.dto.response.realwarning;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "集合字段返回")
public class CollectionRes {

    @Schema(description = "来源")
    private Integer source;

    @Schema(description = "预警数（当日开始预警）")
    private Integer warningNum;
}
