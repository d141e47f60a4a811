package com.valdanix.jinyuan.config.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Calls the tiexin-config-webboot service by name; every path below is prefixed with
 * /tiexin-config-webboot.
 */
@FeignClient(name = "tiexin-config-webboot", path = "/tiexin-config-webboot", fallback = ConfigurationDiagramFallCallback.class)
public interface IConfigurationDiagramFeignClient {

    /**
     * Only the configurationDiagramId query parameter is sent; it is required, so the argument
     * must not be null.
     */
    @GetMapping("/configurationDiagramPointInfo/query_equ_by_config_id")
    public RestResultDTO<List<String>> queryEquByConfigId(@Schema(description = "组态图ID") @RequestParam("configurationDiagramId") Long configurationDiagramId);


}
