/*
 * Declares a Feign client for two GET endpoints of the jinyuan-equipment-webboot service. One
 * returns a running duration as a Long and the other a list of equipment running records.
 * RunningRecordFallCallback answers both when a call fails.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.EquipmentRunningRecordPageRes;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "jinyuan-equipment-webboot", fallback = RunningRecordFallCallback.class)
public interface IRunningRecordFeignClient {
    /**
     * Only status and code are required; the start and end time strings are optional and are
     * passed through as given.
     */
    @GetMapping("/equipment_running_record/get_duration")
    RestResultDTO<Long> getDuration(@RequestParam("status") Integer status, @RequestParam(value = "startTime", required = false) String startTime, @RequestParam(value = "endTime", required = false) String endTime,@RequestParam("code") String code);

    /**
     * Served under /equipment_ar rather than the /equipment_running_record prefix used by
     * getDuration. tenantId and userId are required; the other four parameters are optional
     * filters.
     */
    @GetMapping("/equipment_ar/list_equipment_running")
    RestResultDTO<List<EquipmentRunningRecordPageRes>> list(@RequestParam("tenantId") String tenantId, @RequestParam("userId") String userId,@RequestParam(value = "miningAreaId", required = false) String miningAreaId,@RequestParam(value = "name", required = false) String name,@RequestParam(value = "status", required = false) Integer status,@RequestParam(value = "processCode", required = false) String processCode);
}
