package com.valdanix.jinyuan.patrol.dto.request;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;

import lombok.Data;

/**
 * 批量删除通用Model
 *
 */
@Tag(name = "批量删除通用Model")
@Data
public class BatchDeleteRequest  {

    /**
     * 主键列表
     */
    @NotEmpty(message="删除列表不能为空！")
    private List<Long> ids;
}
