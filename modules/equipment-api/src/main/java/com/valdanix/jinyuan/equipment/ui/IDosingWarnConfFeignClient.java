/*
 * Declares a GET call that lists dosing warning configurations, optionally narrowed by mining area
 * and product line. Failures fall back to DosingWarnConfFallCallback.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.DosingWarnConfListRes;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "jinyuan-equipment-webboot", fallback = DosingWarnConfFallCallback.class)
public interface IDosingWarnConfFeignClient {

    /**
     * Both parameters are marked optional, so the query may carry either one, both or neither. The
     * server decides how missing filters are handled.
     */
    @GetMapping("/dosing_warn_conf/query_dosing_warn_conf")
    RestResultDTO<List<DosingWarnConfListRes>> queryDosingWarnConf(@Schema(description = "矿区ID") @RequestParam(value = "miningAreaId", required = false) String miningAreaId,
                                                                   @Schema(description = "产线ID") @RequestParam(value = "productLineId", required = false) String productLineId);
}
