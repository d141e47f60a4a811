package com.valdanix.jinyuan.config.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;
import com.valdanix.jinyuan.config.domain.EquipFactor;
import com.valdanix.jinyuan.config.dto.EquipFactorInfoDTO;
import com.valdanix.jinyuan.config.dto.request.EquipFactorPageReq;
import com.valdanix.jinyuan.config.dto.request.EquipFactorSaveReq;
import com.valdanix.jinyuan.config.dto.response.EquipFactorPageRes;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;

import jakarta.validation.constraints.NotNull;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Pageable;

public interface EquipFactorService extends IService<EquipFactor> {

    /**
     * Factor configuration of one product line for the tenant. A null tenantId means the caller is not
     * logged in.
     */
    EquipFactorInfoDTO getConfig (String productLineId, @NotNull(message = "请先登录") String tenantId);

    Boolean saveData(EquipFactorSaveReq req);


    /**
     * Factor details filtered by type, factor type, mining area, product line and a set of
     * process unit ids.
     */
    List<EquipmentFactorDetailDTO> getConfigByType(Integer type, Integer factorType, String miningAreaId,String productLineId, Set<String> processUnitIds);

    /**
     * Paged list, scoped by the given staff details.
     */
    DataStoreDTO<EquipFactorPageRes> pageList(Pageable pageable, EquipFactorPageReq req, UserStaffDetailDTO userStaffDetail);

    /**
     * In and out water configuration filtered by factor type and by sets of mining areas, lines and
     * units.
     */
    List<EquipmentFactorDetailDTO> getInOutWaterConf(Integer type, Integer factorType, Set<String> miningAreaIds, Set<String> productLineIds, Set<String> processUnitIds);

    /**
     * Product lines as selection options for one mining area.
     */
    List<BaseSelDTO> getProductLineByMin(String miningAreaId);

    /**
     * Product lines that have in and out water configuration for the mining area.
     */
    List<String> getInoutConfProductLine(String miningAreaId);
}
