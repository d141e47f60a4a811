/*
 * Carries one monitoring warning event: a code, an abnormal flag and a data time kept as text.
 * Lombok generates the accessors, both constructors and a builder.
 */
package com.valdanix.jinyuan.warning.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class MonitorWarnMessageEvent {

    @Schema(description = "编码")
    String code;
    @Schema(description = "是否异常")
    Boolean ifError;
    @Schema(description = "数据时间 yyyy-MM-dd HH:mm:ss")
    String dataTime;

}
