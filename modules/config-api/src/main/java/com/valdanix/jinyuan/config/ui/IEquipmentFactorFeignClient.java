/*
 * Declares an OpenFeign client for equipment factor configuration on jinyuan-config-webboot. Two
 * GET lookups return factor details filtered by type, factor type and location scopes, and a third
 * lists strings for one mining area. Failures route to EquipmentFactorFallCallback, which returns
 * the shared failure response.
 */
package com.valdanix.jinyuan.config.ui;

import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Set;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "jinyuan-config-webboot", fallback = EquipmentFactorFallCallback.class)
public interface IEquipmentFactorFeignClient {


    /**
     * Every filter is optional. The type codes given in the schema are 1 inflow, 2 outflow, 3 PAM,
     * 4 PAC. The process unit set is sent under the singular name processUnitId, unlike
     * getInOutWaterConf, so the two endpoints read different parameter names.
     */
    @GetMapping(value = "/equip_factor/get_config_by_type")
    public RestResponse<List<EquipmentFactorDetailDTO>> getConfigByType(@Schema(description = "1:进水 2:出水 3:PAM 4:PAC") @RequestParam(value = "type", required = false) Integer type,
                                                                         @RequestParam(value = "factorType", required = false) Integer factorType,
                                                                         @RequestParam(value = "miningAreaId", required = false) String miningAreaId,
                                                                         @RequestParam(value = "productLineId", required = false) String productLineId,
                                                                         @RequestParam(value = "processUnitId", required = false) Set<String> processUnitIds);

    /**
     * Scopes here are sets, so several mining areas, product lines and process units can be
     * matched in one call, each element sent as a repeated query parameter. The factorType codes
     * given in the schema are 2 flow, 3 level, 4 temperature, 5 pH, 6 SS, 7 turbidity.
     */
    @GetMapping(value = "/equip_factor/get_in_out_water_conf")
    public RestResponse<List<EquipmentFactorDetailDTO>> getInOutWaterConf(@Schema(description = "1:进水 2:出水 3:PAM 4:PAC") @RequestParam(value = "type", required = false) Integer type,
                                                                           @Schema(description = "因子类型2:流量 3:液位 4:温度 5:PH 6:SS 7:浊度") @RequestParam(value = "factorType", required = false) Integer factorType,
                                                                           @Schema(description = "矿区") @RequestParam(value = "miningAreaIds", required = false) Set<String> miningAreaIds,
                                                                           @Schema(description = "产线") @RequestParam(value = "productLineIds", required = false) Set<String> productLineIds,
                                                                           @Schema(description = "工艺单元") @RequestParam(value = "processUnitIds", required = false) Set<String> processUnitIds);

    /**
     * Takes an optional mining area ID and returns strings; note that the path spells productLine
     * in camel case, unlike the other two paths.
     */
    @GetMapping(value = "/equip_factor/get_inout_conf_productLine")
    RestResponse<List<String>> getInoutConfProductLine(@Schema(description = "矿区ID") @RequestParam(value = "miningAreaId", required = false) String miningAreaId);
}
