/*
 * Fallback bean for IEquipmentFactorClient. The device-factor lookup returns the shared failure
 * result whatever business type or codes were passed.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.DeviceFactorRelateDTO;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class EquipmentFactorCallback extends AbstractClientCallback implements IEquipmentFactorClient {

    @Override
    public RestResultDTO<List<DeviceFactorRelateDTO>> queryDeviceFactorList(Integer businessType, List<String> equipmentCodes) {
        return callbackResult;
    }
}
