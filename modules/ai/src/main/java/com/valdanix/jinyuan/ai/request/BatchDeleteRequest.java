/*
 * Ids of rows to delete in one call; validation rejects a null or empty list, but the ids inside
 * may repeat.
 */
package com.valdanix.jinyuan.ai.request;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 批量删除
 */
@Data
public class BatchDeleteRequest {

    @Schema(description = "id列表")
    @NotEmpty(message = "id列表不能为空！")
    private List<Long> ids;
}
