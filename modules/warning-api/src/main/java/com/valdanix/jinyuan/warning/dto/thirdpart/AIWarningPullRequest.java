/*
 * Holds the paged request for pulling AI warnings, with optional property filters and sort
 * entries.
 */
package com.valdanix.jinyuan.warning.dto.thirdpart;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
@Schema(description = "ai预警拉取请求")
public class AIWarningPullRequest {

    @Schema(description = "属性过滤")
    private List<AIWarningPullOperation> filterPropertyMap;


    /**
     * The page index starts at 0 and the page size at 20 when the caller sets neither; the setters
     * can still overwrite them with null.
     */
    @Schema(description = "分页序号")
    private Integer pageIndex = 0;


    @Schema(description = "分页页数")
    private Integer pageSize = 20;

    @Schema(description = "排序")
    private List<AIWarningPullSort> sortValueMap;
}
