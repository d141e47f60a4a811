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
     * Factor configuration of one type for the tenant. A null tenantId means the caller is not
     * logged in.
     */
    EquipFactorInfoDTO getConfig (String type, @NotNull(message = "请先登录") String tenantId);

    Boolean saveData(EquipFactorSaveReq req);


    /**
     * Factor details filtered by type, monitor flag, product line, process unit and a set of
     * equipment ids.
     */
    List<EquipmentFactorDetailDTO> getConfigByType(Integer type, Integer monitor, String productLineId,String processUnitId, Set<String> equipmentIds);

    /**
     * Paged list, scoped by the given staff details.
     */
    DataStoreDTO<EquipFactorPageRes> pageList(Pageable pageable, EquipFactorPageReq req, UserStaffDetailDTO userStaffDetail);

    /**
     * In and out water configuration filtered by direction and by sets of lines, units and
     * equipment.
     */
    List<EquipmentFactorDetailDTO> getInOutWaterConf(Integer type, Integer direction, Set<String> productLineId, Set<String> processUnitId, Set<String> equipments);

    /**
     * Product lines as selection options for one mining area.
     */
    List<BaseSelDTO> getProductLineByMin(String miningAreaId);

    /**
     * Product lines that have in and out water configuration for the process unit.
     */
    List<String> getInoutConfProductLine(String processUnitId);
}
