/*
 * Declares the GET calls that read equipment data from the equipment service: a full list, a
 * filtered list that needs a tenant id, a lookup by a set of process-unit ids, a status list, the
 * list of all AR equipment, and a filtered Ak equipment query. For the Ak query, all five filters
 * are optional and "enable" is 1 for on and 0 for off. Arguments are sent only as query
 * parameters, and the process-unit set is expanded into repeated processUnitIds values. Failures
 * return the shared failure result through the registered fallback.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.AkEquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoArDTO;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Set;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Failures route to
 * EquipmentFallCallback, which must override every method declared here.
 */
@FeignClient(name = "jinyuan-equipment-webboot", fallback = EquipmentFallCallback.class)
public interface IEquipmentFeignClient {


    /**
     * Takes no filters and asks the server for the full equipment list in one call.
     */
    @GetMapping("/equipment/query_list")
    RestResultDTO<List<EquipmentInfoDTO>> queryList();

    /**
     * The path contains a capital "List", and it has to keep that case to match the server
     * mapping. tenantId is the only required parameter; code, name, type and isIot can each be
     * left out.
     */
    @GetMapping("/equipment/query_equipment_info_List")
    RestResultDTO<List<EquipmentInfoDTO>> queryEquipmentInfoList(
            @Schema(description = "设备编码") @RequestParam(value = "code", required = false) String code,
            @Schema(description = "设备名称") @RequestParam(value = "name", required = false) String name,
            @Schema(description = "设备类型") @RequestParam(value = "type", required = false) Integer type,
            @Schema(description = "是否是物联") @RequestParam(value = "isIot", required = false) Integer isIot,
            @Schema(description = "租户ID") @RequestParam("tenantId") String tenantId);

    //根据工艺单元ID查询设备
    @GetMapping("/equipment/query_by_process_unit")
    RestResultDTO<List<BaseSelDTO>> queryByProcessUnit(@Schema(description = "工艺单元ID") @RequestParam("processUnitIds") Set<String> processUnitIds);

    /**
     * Returns the same EquipmentInfoDTO shape as queryList, narrowed by an optional code.
     */
    @GetMapping("/equipment/query_equipment_status_list")
    public RestResultDTO<List<EquipmentInfoDTO>> queryEquipmentStatusList(@Schema(description = "编码") @RequestParam(value = "code", required = false) String code);

    /**
     * Unlike the other methods, this one calls the /equipment_ar path prefix, and it takes no
     * parameters.
     */
    @GetMapping("/equipment_ar/list_all_equipment")
    RestResultDTO<List<EquipmentInfoArDTO>> listAllArEquipmentInfo();

    /**
     * 根据条件查询安康设备
     */
    @GetMapping("/equipment/query_ak_equipment")
    RestResultDTO<List<AkEquipmentInfoDTO>> queryAkEquipment(@Schema(description = "矿区ID") @RequestParam(value = "miningAreaId", required = false) String miningAreaId,
                                                             @Schema(description = "产线ID") @RequestParam(value = "productionLineId", required = false) String productionLineId,
                                                             @Schema(description = "工艺单元ID") @RequestParam(value = "processUnitId", required = false) String processUnitId,
                                                             @Schema(description = "安康设备编码") @RequestParam(value = "code", required = false) String code,
                                                             @Schema(description = "是否开启 1：开启 0：关闭") @RequestParam(value = "enable", required = false) Integer enable
    );
}
