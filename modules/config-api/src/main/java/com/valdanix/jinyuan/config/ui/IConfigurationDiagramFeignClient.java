/*
 * Declares a Spring Cloud OpenFeign client that asks the jinyuan-config-webboot service for the
 * strings linked to one configuration diagram; failures route to ConfigurationDiagramFallCallback.
 */
package com.valdanix.jinyuan.config.ui;

import com.valdanix.jinyuan.config.api.RestResponse;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Calls the jinyuan-config-webboot service by name; the paths below are the service's own.
 */
@FeignClient(name = "jinyuan-config-webboot", fallback = ConfigurationDiagramFallCallback.class)
public interface IConfigurationDiagramFeignClient {

    /**
     * The ID travels as the configurationDiagramId query parameter of a GET request; a failed call
     * yields the shared failure response, not an empty list.
     */
    @GetMapping("/configurationDiagramPointInfo/query_equ_by_config_id")
    public RestResponse<List<String>> queryEquByConfigId(@Schema(description = "组态图ID") @RequestParam("configurationDiagramId") Long configurationDiagramId);


}
