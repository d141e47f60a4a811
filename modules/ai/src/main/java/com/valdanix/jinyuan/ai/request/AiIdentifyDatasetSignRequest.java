/*
 * Input for marking a recognition item: the item id and the mark, true meaning correct; both must
 * be non-null when validated.
 */
package com.valdanix.jinyuan.ai.request;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 标记识别结果
 */
@Data
public class AiIdentifyDatasetSignRequest {

    @Schema(description = "数据id")
    @NotNull(message = "id不能为空！")
    private Long id;

    @Schema(description = "标记结果：true 正确")
    @NotNull(message = "标记结果不能为空！")
    private Boolean result;
}
