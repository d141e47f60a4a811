/*
 * Declares diagram-level operations on top of MyBatis-Plus CRUD for the diagram entity: a
 * per-tenant tree, a detail view, display lists filtered by mine and product line, save-or-update,
 * delete by id, and building a message string from a detail object.
 */
package com.valdanix.jinyuan.config.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.config.domain.ConfigurationDiagram;
import com.valdanix.jinyuan.config.dto.ConfigurationDiagramDetailDTO;
import com.valdanix.jinyuan.config.dto.ConfigurationDiagramTreeDTO;

import jakarta.validation.constraints.NotNull;

import java.util.List;

public interface ConfigurationDiagramService extends IService<ConfigurationDiagram> {

    List<ConfigurationDiagramTreeDTO> getTree(@NotNull(message = "请先登录") String tenantId);

    ConfigurationDiagramDetailDTO detail(Long id,@NotNull(message = "请先登录") String tenantId);

    /**
     * Diagrams to display, filtered by mine and product line.
     */
    List<ConfigurationDiagramDetailDTO> getShowData(String mineId,String productLineId,String tenantId);

    Boolean saveOrUpdateData(ConfigurationDiagramDetailDTO req);

    Boolean deleteData(Long id);

    String getMessage(ConfigurationDiagramDetailDTO diagramDetail);
}
