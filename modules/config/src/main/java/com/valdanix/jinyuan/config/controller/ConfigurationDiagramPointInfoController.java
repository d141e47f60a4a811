/*
 * REST endpoints for the points placed on a configuration diagram, each delegating to
 * ConfigurationDiagramPointInfoService. get_list and get_process_unit_img pass the tenantId header
 * through. The batch save and the equipment-code lookup use only their own inputs. The batch save
 * reports only overall success or failure.
 */
package com.valdanix.jinyuan.config.controller;

import com.valdanix.jinyuan.config.dto.ConfigurationDiagramPointInfoDTO;
import com.valdanix.jinyuan.config.dto.ConfigurationDiagramPointSaveDTO;
import com.valdanix.jinyuan.config.service.ConfigurationDiagramPointInfoService;
import com.valdanix.jinyuan.config.api.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/configurationDiagramPointInfo")
@Tag(name = "组态点位信息")
public class ConfigurationDiagramPointInfoController {
    @Autowired
    private ConfigurationDiagramPointInfoService configurationDiagramPointInfoService;

    @Operation(summary = "获取组态点位信息")
    @GetMapping("get_list")
    public RestResponse<ConfigurationDiagramPointInfoDTO> getList(HttpServletRequest request
            , @Parameter(description = "组态图id") Long configurationDiagramId) {
        // Despite the list name, the response holds a single DTO; configurationDiagramId binds
        // from an optional query parameter of the same name.
        return RestResponse.newSuccess(configurationDiagramPointInfoService.getList(configurationDiagramId, request.getHeader("tenantId")));
    }
    @Operation(summary = "批量新增或修改组态点位信息")
    @PostMapping("save_or_update")
    public RestResponse<Void> saveOrUpdate(@RequestBody @Parameter(description = "组态点位信息") ConfigurationDiagramPointSaveDTO req) {
        // The service returns one boolean for the whole batch, so a failure message does not say
        // which entries failed.
        if (configurationDiagramPointInfoService.saveOrUpdateBatchData(req)) {
            return RestResponse.newSuccess("保存成功");
        }
        return RestResponse.newFail("保存失败");
    }

    @Operation(summary = "获取工艺流程组态图")
    @GetMapping("get_process_unit_img")
    public RestResponse<ConfigurationDiagramPointInfoDTO> getProcessUnitImg(@Schema(description = "工艺流程图code") String code,
                                                                           HttpServletRequest request) {
        // code binds from the code query parameter; Schema only documents it, so a missing code
        // reaches the service as null.
        return RestResponse.newSuccess(configurationDiagramPointInfoService.getProcessUnitImg(code,request.getHeader("tenantId")));
    }

    @Operation(summary = "获取绑定的设备和仪表编码")
    @GetMapping("query_equ_by_config_id")
    public RestResponse<List<String>> queryEquByConfigId(
            @Schema(description = "组态图ID")
            @RequestParam("configurationDiagramId") Long configurationDiagramId
    ) {
        // The parameter is required, so a missing id is rejected before the service runs; unlike
        // the other lookups, no tenant header is passed here.
        return RestResponse.newSuccess(configurationDiagramPointInfoService.queryEquByConfigId(configurationDiagramId));
    }

}
