package com.valdanix.jinyuan.config.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.config.api.MedicineConcentrationConfigurationDTO;
import com.valdanix.jinyuan.config.api.MedicineConsumptionManagementDTO;
import com.valdanix.jinyuan.config.api.MedicineConsumptionManagementQueryDTO;
import com.valdanix.jinyuan.config.api.MedicineManagementDTO;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Fallback for IMedicineFeignClient; every method returns the same failure result and no data.
 */
@Component
public class IMedicineFallCallback extends AbstractClientCallback implements IMedicineFeignClient {
    @Override
    public RestResultDTO<List<MedicineConcentrationConfigurationDTO>> getByMedicineConcentrationMedicineName(String medicineName) {
        return callbackResult;
    }

    @Override
    public RestResultDTO<List<MedicineConcentrationConfigurationDTO>> getByMedicineCode(String medicineCode,String productionLineId) {
        return callbackResult;
    }

    @Override
    public RestResultDTO<MedicineManagementDTO> getMedicineByName(String name) {
        return callbackResult;
    }

    @Override
    public RestResultDTO<MedicineManagementDTO> getMedicineByCode(String code) {
        return callbackResult;
    }

    @Override
    public RestResultDTO<List<MedicineManagementDTO>> getMedicineList(String medicineName) {
        return callbackResult;
    }

    @Override
    public RestResultDTO<List<MedicineConsumptionManagementDTO>> sdkList(MedicineConsumptionManagementQueryDTO query) {
        return callbackResult;
    }
}
