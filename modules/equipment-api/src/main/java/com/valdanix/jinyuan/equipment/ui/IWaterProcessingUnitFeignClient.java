/*
 * Declares a Feign client for water processing unit lookups on the jinyuan-equipment-webboot
 * service: units by product line, one unit by numeric ID, and an ID-and-name list.
 * WaterProcessingUnitFallCallback answers all three when a call fails.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.api.WaterProcessingUnitDetailDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "jinyuan-equipment-webboot", fallback = WaterProcessingUnitFallCallback.class)
public interface IWaterProcessingUnitFeignClient {
    /**
     * Returns the unit details for the given product line as a list.
     */
    @GetMapping("/waterProcessingUnit/processing_unit_by_product_line")
    RestResultDTO<List<WaterProcessingUnitDetailDTO>> processingUnitByProductLine(@Schema(description = "产线ID")@RequestParam("productLineId") String productLineId);

    /**
     * Takes a Long id, unlike the String product line ID used above.
     */
    @GetMapping("/waterProcessingUnit/processing_unit_by_id")
    RestResultDTO<WaterProcessingUnitDetailDTO> processingUnitById(@Schema(description = "ID")@RequestParam("id") Long id);

    /**
     * Has no parameters; the result is a list of BaseSelDTO items.
     */
    @GetMapping("/waterProcessingUnit/id_and_name_list")
    RestResultDTO<List<BaseSelDTO>> idAndNameList();
}
