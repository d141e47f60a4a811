/*
 * Describes one alarm level in a pushed warning: a named abnormal grade covering a value range
 * between a lower and an upper limit.
 */
package com.valdanix.jinyuan.warning.dto.thirdpart;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Schema(description = "安康报警推送报警级别")
@Data
public class AkWarningPushAlarmDTO {

    @Schema(description = "下限值")
    private Float DownLimit;

    @Schema(description = "上限值")
    private Float UpLimit;

    @Schema(description = "该区间异常等级名称")
    private String Name;

}
