/*
 * Outer envelope of an alarm push: a record identifier, optional string key-value extras, and the
 * list of point readings.
 */
package com.valdanix.jinyuan.warning.dto.thirdpart;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 安康报警推送
 */
@Data
@Schema(description = "安康报警推送")
public class AkWarningPushDTO {
    @Schema(description = "本条数据唯一标识, 如：97D567BA-BAA7-5A11-5CAA-D360E0268365")
    private String identifier;

    @Schema(description = "允许自定义部分,固定的key-val，可选")
    private Map<String, String> customData;

    /**
     * Each element is one point's reading.
     */
    @Schema(description = "数据内容实体集合")
    private List<AkWarningPushCollData> collDataList;
}
