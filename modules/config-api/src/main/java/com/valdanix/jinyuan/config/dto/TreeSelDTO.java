/*
 * Recursive dropdown node; isLastLevel uses the CommonJudgeEnum codes 0 and 1, where 1 marks a
 * leaf.
 */
package com.valdanix.jinyuan.config.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * 下拉树节点
 */
@Data
public class TreeSelDTO {

    private String id;

    private String name;

    @Schema(description = "是否最后一级 0否 1是")
    private Integer isLastLevel;

    private List<TreeSelDTO> children;
}
