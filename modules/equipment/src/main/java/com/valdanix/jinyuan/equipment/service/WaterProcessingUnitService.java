/*
 * Declares the water processing unit service on top of MyBatis-Plus CRUD. It looks units up by
 * product line or by id, and lists unit ids with names for selection. It finds dosing pumps by
 * unit or product line, checks whether lines have a pump configured or enabled, and changes pumps
 * on behalf of a staff user. It also gathers the instruments, devices, and inflow and outflow
 * points used in dosing scenes for a product line or a list of instrument codes.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.api.WaterProcessingUnitDetailDTO;
import com.valdanix.jinyuan.equipment.domain.WaterProcessingUnit;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpChangeReq;
import com.valdanix.jinyuan.equipment.dto.response.DeviceSelRes;
import com.valdanix.jinyuan.equipment.dto.response.DosingInstrumentDTO;
import com.valdanix.jinyuan.equipment.dto.response.DosingSceneDataDTO;
import java.util.List;

public interface WaterProcessingUnitService extends IService<WaterProcessingUnit> {

    List<WaterProcessingUnitDetailDTO> processingUnitByProductLine(String productLineId);

    Boolean dosagePumpChange(DosingPumpChangeReq req, UserStaffDetailDTO userStaffDetailDTO);

    List<BaseSelDTO> queryDosagePumpById(Long id);

    List<BaseSelDTO> querySelList(List<String> instrumentCodes);

    WaterProcessingUnitDetailDTO processingUnitById(Long id);

    List<BaseSelDTO> idAndNameList();

    List<BaseSelDTO> queryDosagePumpByProductLineId(String productLineId);

    /**
     * Takes a list of product line ids, despite the singular parameter name, and returns one
     * Boolean for all of them.
     */
    Boolean ifConfDosagePump(List<String> productLineId);

    Boolean ifPumpEnable(String productLineId);

    List<DosingInstrumentDTO> queryDosingInstrumentList(List<String> instrumentCodes);

    List<DeviceSelRes> queryDeviceByProductLine(String productLineId);

    DosingSceneDataDTO deviceByProductLine(String productLineId);

    List<DosingInstrumentDTO> inOutByProductLine(String productLineId);
}
