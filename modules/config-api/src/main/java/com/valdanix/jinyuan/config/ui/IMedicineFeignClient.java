/*
 * Declares an OpenFeign client for medicine data on jinyuan-config-webboot: concentration
 * configurations by medicine name or code, medicine records by name, code or list filter, and
 * consumption records through a POST query. Failures route to IMedicineFallCallback.
 */
package com.valdanix.jinyuan.config.ui;

import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.api.MedicineConcentrationConfigurationDTO;
import com.valdanix.jinyuan.config.api.MedicineConsumptionManagementDTO;
import com.valdanix.jinyuan.config.api.MedicineConsumptionManagementQueryDTO;
import com.valdanix.jinyuan.config.api.MedicineManagementDTO;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "jinyuan-config-webboot", fallback = IMedicineFallCallback.class)
public interface IMedicineFeignClient {

    /**
     * The Java name differs from the path, which ends in getByMedicineName; the name is sent as
     * the medicineName query parameter.
     */
    @GetMapping("/api/medicineConcentrationConfiguration/getByMedicineName")
    RestResponse<List<MedicineConcentrationConfigurationDTO>> getByMedicineConcentrationMedicineName(@RequestParam("medicineName") String medicineName);

    /**
     * The arguments are sent as the medicineCode and productionLineId query parameters.
     */
    @GetMapping("/api/medicineConcentrationConfiguration/getByMedicineCode")
    RestResponse<List<MedicineConcentrationConfigurationDTO>> getByMedicineCode(@RequestParam("medicineCode") String medicineCode,@RequestParam("productionLineId") String productionLineId);

    @GetMapping("/api/medicineManagement/getByName")
    RestResponse<MedicineManagementDTO> getMedicineByName(@RequestParam("name") String name);

    @GetMapping("/api/medicineManagement/getByCode")
    RestResponse<MedicineManagementDTO> getMedicineByCode(@RequestParam("code") String code);

    /**
     * Unlike getMedicineByName, this returns a list, sending the filter as the medicineName query
     * parameter.
     */
    @GetMapping("/api/medicineManagement/list")
    RestResponse<List<MedicineManagementDTO>> getMedicineList(@RequestParam("medicineName") String medicineName);

    /**
     * The only POST here: the whole query object is serialized as the request body rather than as
     * query parameters.
     */
    @PostMapping("/api/medicineConsumptionManagement/sdk/list")
    RestResponse<List<MedicineConsumptionManagementDTO>> sdkList(@RequestBody MedicineConsumptionManagementQueryDTO query);

}
