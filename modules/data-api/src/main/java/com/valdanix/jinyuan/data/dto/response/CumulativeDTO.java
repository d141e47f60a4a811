/*
 * Response object carrying a code and three flow values, all held as strings; Lombok generates its
 * accessors, constructors and a builder.
 */
package com.valdanix.jinyuan.data.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Tag(name = "药剂成本统计分析返回")
public class CumulativeDTO {

    @Schema(description = "编码")
    private String code;

    @Schema(description = "昨日流量")
    private String cumulativeFlow;

    @Schema(description = "昨日累计流量")
    private String lastCumulativeFlow;

    @Schema(description = "前一日累计流量")
    private String compareCumulativeFlow;
}
