/*
 * Serves dropdown data under /pull_down, with cross-origin requests allowed. One endpoint lists
 * point-type entries for configuration diagrams; the other builds a production line to process
 * unit tree. Both resolve the tenant with the inherited getTenantId. That helper asks the CAS
 * server for the user behind the caller's token on every request, then hands the tenant to
 * IPullDownService.
 */
package com.valdanix.jinyuan.config.controller;

import com.valdanix.jinyuan.config.dto.NameCodeTypeDTO;
import com.valdanix.jinyuan.config.dto.TreeSelDTO;
import com.valdanix.jinyuan.config.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.config.exception.UnifiedException;
import com.valdanix.jinyuan.config.service.IPullDownService;
import com.valdanix.jinyuan.config.api.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/pull_down")
@RestController
@CrossOrigin
@Tag(name = "下拉列表")
public class PullDownController extends SmartNetworkController{

    @Autowired
    private IPullDownService pullDownService;

    @GetMapping("/get_relation_info")
    @Operation(summary = "下拉获取组态图各点位类型信息")
    RestResponse<List<NameCodeTypeDTO>> getRelationInfo(HttpServletRequest request) {
        return RestResponse.newSuccess(pullDownService.getRelationInfo(getTenantId(request)));
    }

    @Operation(summary = "产线-工艺单元树")
    @GetMapping("line_process_tree")
    public RestResponse<List<TreeSelDTO>> getLineProcessTree(HttpServletRequest request, String mineId){

        String tenantId = getTenantId(request);
        // A blank or null tenant id is rejected with TENANT_EMPTY before the service is reached.
        // mineId has no annotation, so Spring binds it as an optional query parameter, and it may
        // be null.
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(pullDownService.getLineProcessTree(tenantId, mineId));
    }

}
