/*
 * Declares the service for MedicateConcentrationConfig entities. It builds on the MyBatis-Plus
 * IService and adds lookup of a detail by product line, a filtered listing for a user, a single
 * save-or-update entry point, and a two-level map of all concentrations.
 */
package com.valdanix.jinyuan.imbs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.imbs.ConcentrationConfigDetailDTO;
import com.valdanix.jinyuan.imbs.domain.MedicateConcentrationConfig;
import com.valdanix.jinyuan.imbs.dto.ConcentrationConfigDTO;
import com.valdanix.jinyuan.imbs.dto.SimpleUserDto;
import com.valdanix.jinyuan.imbs.support.MedicateConcentrationConfigReq;
import com.valdanix.jinyuan.imbs.support.MedicateConcentrationConfigUpdateReq;

import java.util.List;
import java.util.Map;

public interface MedicateConcentrationConfigService extends IService<MedicateConcentrationConfig>{


    ConcentrationConfigDetailDTO getConfigDetail(String productLineId);

    List<ConcentrationConfigDTO> listConfig(SimpleUserDto user, MedicateConcentrationConfigReq req);

    void saveOrUpdateConcentration(MedicateConcentrationConfigUpdateReq updateReq);

    Map<String, Map<String, Double>> getAllConcentration();
}
