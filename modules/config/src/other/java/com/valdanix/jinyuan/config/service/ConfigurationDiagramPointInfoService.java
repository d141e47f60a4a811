/*
 * Declares the service for configuration diagram point records, inheriting MyBatis-Plus IService
 * persistence and adding reads by configuration id or process unit, a batch save, and a lookup of
 * strings by configuration id.
 */
package com.valdanix.jinyuan.config.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.config.domain.ConfigurationDiagramPointInfo;
import com.valdanix.jinyuan.config.dto.ConfigurationDiagramPointInfoDTO;
import com.valdanix.jinyuan.config.dto.ConfigurationDiagramPointSaveDTO;

import jakarta.validation.constraints.NotNull;

import java.util.List;

public interface ConfigurationDiagramPointInfoService extends IService<ConfigurationDiagramPointInfo> {
    ConfigurationDiagramPointInfoDTO getList(Long configId,@NotNull(message = "请先登录") String token);

    Boolean saveOrUpdateBatchData(ConfigurationDiagramPointSaveDTO configurationDiagramPointSaveDTO);

    ConfigurationDiagramPointInfoDTO getProcessUnitImg(String processUnitId,String imageType,@NotNull(message = "请先登录") String token);
    List<String> queryEquByConfigId(Long configId);
}
