/*
 * Declares a GET call that fetches the offset-direction configuration for one dosing pump on a
 * product line. Failures fall back to OffsetDirectionFallCallback.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.OffsetDirectRes;

import io.swagger.v3.oas.annotations.media.Schema;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "jinyuan-equipment-webboot", fallback = OffsetDirectionFallCallback.class)
public interface IOffsetDirectionFeignClient {

    /**
     * Both productLineId and dosagePumpCode are required query parameters. The path uses the
     * camelCase "offsetDirectionConf" segment, which must match the server.
     */
    @GetMapping("/offsetDirectionConf/query_offset_direction_conf")
    RestResultDTO<OffsetDirectRes> queryOffsetDirectionConf(@Schema(description = "产线ID") @RequestParam("productLineId") String productLineId,
                                                            @Schema(description = "加药泵编码") @RequestParam("dosagePumpCode") String dosagePumpCode);
}
