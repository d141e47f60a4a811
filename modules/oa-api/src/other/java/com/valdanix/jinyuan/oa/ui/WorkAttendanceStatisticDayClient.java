/*
 * Declares an OpenFeign client for two GET endpoints of tiexin-oa-webboot: one returns the
 * attendance statistic for a given date, and the other returns AI configuration entries; failed
 * calls fall back to WorkAttendanceStatisticFallCallback.
 */
package com.valdanix.jinyuan.oa.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.api.AiConfigDTO;
import com.valdanix.jinyuan.oa.api.WorkAttendanceStatisticDayDTO;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Unlike the other clients, path adds a tiexin-oa-webboot prefix to every mapping, so get calls
 * /tiexin-oa-webboot/workAttendanceStatisticDay/get.
 */
@FeignClient(name = "tiexin-oa-webboot", contextId = "workAttendanceStatisticDayClient", path = "tiexin-oa-webboot", fallback = WorkAttendanceStatisticFallCallback.class)
public interface WorkAttendanceStatisticDayClient {



    @GetMapping(value = "/workAttendanceStatisticDay/get")
    RestResultDTO<WorkAttendanceStatisticDayDTO> get(@RequestParam("dataDate") String dataDate);


    @GetMapping(value = "/ai_config/list")
    RestResultDTO<List<AiConfigDTO>> list(@RequestParam("scene") Integer scene);


}
