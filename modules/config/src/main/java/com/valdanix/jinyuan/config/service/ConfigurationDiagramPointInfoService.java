/*
 * Declares point operations for configuration diagrams on top of MyBatis-Plus CRUD for the point
 * entity. They load a diagram's image and points with linked data, replace a diagram's points in
 * one call, open a diagram by process unit code, and list ids related to a diagram.
 */
package com.valdanix.jinyuan.config.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.config.domain.ConfigurationDiagramPointInfo;
import com.valdanix.jinyuan.config.dto.ConfigurationDiagramPointInfoDTO;
import com.valdanix.jinyuan.config.dto.ConfigurationDiagramPointSaveDTO;

import jakarta.validation.constraints.NotNull;

import java.util.List;

public interface ConfigurationDiagramPointInfoService extends IService<ConfigurationDiagramPointInfo> {


    ConfigurationDiagramPointInfoDTO getList(Long configurationDiagramId, @NotNull(message = "请先登录") String tenantId);

    Boolean saveOrUpdateBatchData(ConfigurationDiagramPointSaveDTO req);

    ConfigurationDiagramPointInfoDTO getProcessUnitImg(String code, @NotNull(message = "请先登录") String tenantId);

    List<String> queryEquByConfigId(Long configurationDiagramId);
}
