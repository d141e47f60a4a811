/*
 * Declares a GET call that fetches device-to-factor relations from the equipment service for a
 * business type and a list of equipment codes.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.DeviceFactorRelateDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "jinyuan-equipment-webboot", fallback = EquipmentFactorCallback.class)
public interface IEquipmentFactorClient {

    /**
     * Per its schema, businessType is 1 for equipment and 2 for instruments. The list is sent as
     * repeated query parameters, so ["P1","P2"] becomes equipmentCodes=P1&equipmentCodes=P2. Both
     * parameters are optional.
     */
    @GetMapping("/device_factor_relate/query_device_factor_list")
    RestResultDTO<List<DeviceFactorRelateDTO>> queryDeviceFactorList(@Schema(description = "业务类型 1：设备 2：仪表") @RequestParam(value = "businessType",required = false) Integer businessType, @Schema(description = "设备编码") @RequestParam(value = "equipmentCodes",required = false) List<String> equipmentCodes);
}
