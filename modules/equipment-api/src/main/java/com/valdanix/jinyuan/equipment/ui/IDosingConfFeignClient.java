/*
 * Declares a GET call that fetches the dosing configuration detail for one product line from the
 * equipment service.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.DosingConfDetailDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "jinyuan-equipment-webboot", fallback = DosingConfFallCallback.class)
public interface IDosingConfFeignClient {

    @GetMapping("/dosingConfig/query_conf_by_product_line")
    RestResultDTO<DosingConfDetailDTO> queryConfByProductLine(@Schema(description = "产线ID") @RequestParam("productLineId") String productLineId);
}
