/*
 * Wraps the equipment, instrument and instrument-data Feign clients behind simple lookups by code.
 * The status lookups and the running-data lookup catch any exception and return null instead.
 * Callers must therefore treat null as meaning either a failure or an empty reply. The
 * instrument-info lookup lets exceptions propagate.
 */
package com.valdanix.jinyuan.imbs.manager;

import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.api.InstrumentRunningDataRes;
import com.valdanix.jinyuan.equipment.ui.IEquipmentFeignClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentDataFeignClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;

import jakarta.annotation.Resource;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Slf4j
@Service
public class EquipmentService {

    @Resource
    private IEquipmentFeignClient equipmentFeignClient;

    @Resource
    private IInstrumentFeignClient instrumentFeignClient;

    @Resource
    private IInstrumentDataFeignClient instrumentDataFeignClient;

    public List<EquipmentInfoDTO> queryEquipmentStatusList(String deviceCode) {
        List<EquipmentInfoDTO> equipmentInfoDTOS = null;
        try {
            // Any failure of the remote call is logged at info level and turned into a null
            // result.
            equipmentInfoDTOS = equipmentFeignClient.queryEquipmentStatusList(deviceCode).getData();
        } catch (Exception e) {
            log.info(e.getMessage(), e);
        }
        return equipmentInfoDTOS;
    }

    public List<EquipmentInfoDTO> queryEquipmentStatusListAll() {
        List<EquipmentInfoDTO> equipmentInfoDTOS = null;
        try {
            // This works like queryEquipmentStatusList but passes a null device code. Failures
            // again give null.
            equipmentInfoDTOS = equipmentFeignClient.queryEquipmentStatusList(null).getData();
        } catch (Exception e) {
            log.info(e.getMessage(), e);
        }
        return equipmentInfoDTOS;
    }

    /**
     * 获取设备信息
     * @param code
     * @return
     */
    public InstrumentInfoRes getInstrumentByCode(String code) {
        // Only the code is passed; the other two query arguments are null.
        List<InstrumentInfoRes> res =  instrumentFeignClient.queryInstrumentList(code,null,null).getData();
        // No match gives null. When there are several matches, the first one in the returned order
        // is used.
        if(CollectionUtils.isEmpty(res)){
            return  null;
        }
        return res.get(0);
    }

    /**
     * 获取设备及状态的信息
     * @param code
     * @return
     */
    public InstrumentRunningDataRes getInstrumentWithStatusByCode(String code) {
        InstrumentRunningDataRes res = null;
        try {
            res = instrumentDataFeignClient.queryByCode(code).getData();
        } catch (Exception e) {
            // Unlike the status lookups, this method logs failures at error level. The caller
            // still just sees null.
            log.error(e.getMessage(), e);
        }
        return res;
    }
}
