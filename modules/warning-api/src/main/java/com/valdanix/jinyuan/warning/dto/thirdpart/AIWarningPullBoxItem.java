/*
 * A detected target's bounding box within an image, with each value given as a fraction of the
 * image's width or height rather than in pixels.
 */
package com.valdanix.jinyuan.warning.dto.thirdpart;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "ai预警拉取box item")
public class AIWarningPullBoxItem {

    @Schema(description = "目标高/图片高度 0到1之间")
    private Double height;


    /**
     * Left and top place the box's top-left corner, so a box inside the image keeps left plus
     * width at most 1.
     */
    @Schema(description = "目标左上角距左边距离/图片宽度")
    private Double left;

    @Schema(description = "目标左上角距顶边距离/图片高度")
    private Double top;

    @Schema(description = "目标宽/图片宽度 0到1之间")
    private Double width;
}
