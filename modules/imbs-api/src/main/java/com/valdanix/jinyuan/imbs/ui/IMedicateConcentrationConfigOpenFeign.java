/*
 * Declares a Spring Cloud OpenFeign client that sends a GET to the jinyuan-imbs-webboot service
 * and returns the whole medicate concentration configuration as a map of string keys to maps of
 * string to double.
 */
package com.valdanix.jinyuan.imbs.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.imbs.ui.fallback.MedicateConcentrationConfFallback;

import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;

@FeignClient(name = "jinyuan-imbs-webboot", fallback = MedicateConcentrationConfFallback.class)
public interface IMedicateConcentrationConfigOpenFeign {


    /**
     * 获取全部配置数据
     */
    @GetMapping(value = "/medicate_concentration_config/get_list")
    RestResultDTO<Map<String, Map<String, Double>>> getAllConcentration() ;

}
