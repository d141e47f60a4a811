/*
 * Extends the alarm record page row with detail-only fields: the level, the picture IDs and the
 * target box positions per picture.
 */
package com.valdanix.jinyuan.warning.dto.response;

import com.valdanix.jinyuan.warning.dto.thirdpart.AIWarningPullBoxItem;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * With callSuper false, equals and hashCode ignore every inherited page field, so two details
 * differing only there compare equal.
 */
@EqualsAndHashCode(callSuper = false)
@Data
@Schema(description = "报警记录详情返回")
public class WarningRecordDetailRes extends WarningRecordPageRes{
    @Schema(description = "预警/异常等级 1:预警 2:警告 3:危险 4:I级 5:II级")
    private Integer warningLevel;

    @Schema(description = "图片ID")
    private List<String> picIds;

    @Schema(description = "报警目标在每张报警图片中的位置列表 图片ID ：图片位置信息")
    Map<String, List<AIWarningPullBoxItem>> boxMap;
}
