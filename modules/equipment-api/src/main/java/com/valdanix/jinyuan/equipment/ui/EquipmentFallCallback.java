/*
 * Fallback bean for IEquipmentFeignClient. It implements all six query methods, and each one
 * ignores its arguments and returns the shared failure result. Any method added to the interface
 * has to be added here too, or this class will no longer compile.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.AkEquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoArDTO;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;

import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class EquipmentFallCallback extends AbstractClientCallback implements IEquipmentFeignClient {

    /**
     * The no-argument list query fails the same way as the filtered ones, so a failure here does
     * not mean there are no equipment records.
     */
    @Override
    public RestResultDTO<List<EquipmentInfoDTO>> queryList() {
        return callbackResult;
    }

    @Override
    public RestResultDTO<List<EquipmentInfoDTO>> queryEquipmentInfoList(String code, String name, Integer type, Integer isIot, String tenantId) {
        return callbackResult;
    }

    @Override
    public RestResultDTO<List<BaseSelDTO>> queryByProcessUnit(Set<String> processUnitIds) {
        return callbackResult;
    }

    @Override
    public RestResultDTO<List<EquipmentInfoDTO>> queryEquipmentStatusList(String code) {
        return callbackResult;
    }

    /**
     * The five Ak equipment filters, including the enable flag, play no part in the fallback
     * answer.
     */
    @Override
    public RestResultDTO<List<AkEquipmentInfoDTO>> queryAkEquipment(String miningAreaId, String productionLineId, String processUnitId, String code, Integer enable) {
        return callbackResult;
    }

    @Override
    public RestResultDTO<List<EquipmentInfoArDTO>> listAllArEquipmentInfo() {
        // This covers the /equipment_ar endpoint as well, even though its path prefix differs from
        // the other methods.
        return callbackResult;
    }
}
