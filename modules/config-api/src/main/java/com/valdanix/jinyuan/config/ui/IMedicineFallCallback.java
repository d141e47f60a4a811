/*
 * Fallback bean for IMedicineFeignClient: each of its six lookups ignores the arguments and
 * returns the shared failure response, whether the declared result is one DTO or a list.
 */
package com.valdanix.jinyuan.config.ui;

import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.api.MedicineConcentrationConfigurationDTO;
import com.valdanix.jinyuan.config.api.MedicineConsumptionManagementDTO;
import com.valdanix.jinyuan.config.api.MedicineConsumptionManagementQueryDTO;
import com.valdanix.jinyuan.config.api.MedicineManagementDTO;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Though named with a leading I, this is a concrete class; it must stay a Spring bean for
 * OpenFeign to use it as the fallback.
 */
@Component
public class IMedicineFallCallback extends AbstractClientCallback implements IMedicineFeignClient {
    @Override
    public RestResponse<List<MedicineConcentrationConfigurationDTO>> getByMedicineConcentrationMedicineName(String medicineName) {
        return callbackResult;
    }

    @Override
    public RestResponse<List<MedicineConcentrationConfigurationDTO>> getByMedicineCode(String medicineCode,String productionLineId) {
        return callbackResult;
    }

    @Override
    public RestResponse<MedicineManagementDTO> getMedicineByName(String name) {
        return callbackResult;
    }

    @Override
    public RestResponse<MedicineManagementDTO> getMedicineByCode(String code) {
        return callbackResult;
    }

    @Override
    public RestResponse<List<MedicineManagementDTO>> getMedicineList(String medicineName) {
        return callbackResult;
    }

    /**
     * The query object is never read; callers get the same failure instance as for the name and
     * code lookups.
     */
    @Override
    public RestResponse<List<MedicineConsumptionManagementDTO>> sdkList(MedicineConsumptionManagementQueryDTO query) {
        return callbackResult;
    }
}
