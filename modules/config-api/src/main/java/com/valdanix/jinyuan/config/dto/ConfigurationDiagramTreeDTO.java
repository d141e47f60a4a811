/*
 * Recursive tree node; children hold the next level down, from mining area to diagram type to
 * diagram.
 */
package com.valdanix.jinyuan.config.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * 组态图树节点
 */
@Data
public class ConfigurationDiagramTreeDTO {

    private String id;

    private String name;

    @Schema(description = "层级 1.矿区 2.组态图类型 3.组态图")
    private Integer level;

    private List<ConfigurationDiagramTreeDTO> children;
}
