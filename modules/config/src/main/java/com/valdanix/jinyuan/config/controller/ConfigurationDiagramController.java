/*
 * REST endpoints for configuration diagrams that forward to ConfigurationDiagramService and wrap
 * the results in RestResponse. The read endpoints take the tenant from the tenantId request header
 * and pass it along. Save, delete and message take only the request body. Save and delete turn the
 * service's boolean into a success or failure message, so the caller gets no detail beyond that.
 */
package com.valdanix.jinyuan.config.controller;

import com.valdanix.jinyuan.config.dto.ConfigurationDiagramDetailDTO;
import com.valdanix.jinyuan.config.dto.ConfigurationDiagramTreeDTO;
import com.valdanix.jinyuan.config.service.ConfigurationDiagramService;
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
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/configuration_diagram")
@Tag(name = "组态图")
public class ConfigurationDiagramController {
    @Autowired
    private ConfigurationDiagramService configurationDiagramService;

    @Operation(summary = "获取组态图树")
    @GetMapping("tree")
    public RestResponse<List<ConfigurationDiagramTreeDTO>> getTree(HttpServletRequest request) {
        // The header is read as-is; if it is absent, the service receives null.
        return RestResponse.newSuccess(configurationDiagramService.getTree(request.getHeader("tenantId")));
    }

    @Operation(summary = "组态图详情")
    @GetMapping("detail")
    public RestResponse<ConfigurationDiagramDetailDTO> getDetail(@Parameter(description = "组态图id") Long id,
                                                                 HttpServletRequest request) {
        return RestResponse.newSuccess(configurationDiagramService.detail(id, request.getHeader("tenantId")));
    }

    @Operation(summary = "获取在驾驶舱展示的组态图")
    @GetMapping("get_show_data")
    public RestResponse<List<ConfigurationDiagramDetailDTO>> getShowData(@Parameter(description = "矿区id") String mineId,
                                                                         @Parameter(description = "产线id",required = false) String productLineId,
                                                                         HttpServletRequest request) {
        // Both ids bind from query parameters of the same name, and either may be null; required =
        // false on the Parameter annotation only affects the API docs.
        return RestResponse.newSuccess(configurationDiagramService.getShowData(mineId, productLineId,request.getHeader("tenantId")));
    }

    @Operation(summary = "组态图新增或修改")
    @PostMapping("save_or_update")
    public RestResponse saveOrUpdate(@RequestBody ConfigurationDiagramDetailDTO req) {
        if (configurationDiagramService.saveOrUpdateData(req)) {
            return RestResponse.newSuccess("保存成功");
        }
        return RestResponse.newFail("保存失败");
    }

    @Operation(summary = "组态图删除")
    @PostMapping("delete")
    public RestResponse delete(@RequestBody @Schema(description = "组态id") Long id) {
        if (configurationDiagramService.deleteData(id)) {
            return RestResponse.newSuccess("删除成功");
        }
        return RestResponse.newFail("删除失败");
    }
    @Operation(summary = "获取组态图保存时的提示")
    @PostMapping("get_message")
    public RestResponse<String> getMessage(@RequestBody ConfigurationDiagramDetailDTO req) {
        // Unlike save and delete, this returns the service result itself together with a fixed
        // message rather than choosing between success and failure.
        return RestResponse.newSuccess(configurationDiagramService.getMessage(req),"获取成功");
    }
}
