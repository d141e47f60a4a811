/*
 * Manages alarm-filter configurations under /warn_obj_conf: create, page, bulk delete, enable or
 * disable, and reading the filtered object codes. Save and page resolve the caller through
 * UmsManagerService.getLoginInfo, so both depend on the login headers. Each of them passes that
 * user to WarnObjConfService. The other handlers take only a request body or a parameter. Each
 * handler wraps the service result in a success response.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.dto.request.WarnObjConfPageReq;
import com.valdanix.jinyuan.equipment.dto.request.WarnObjConfSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.WarnObjConfUpdReq;
import com.valdanix.jinyuan.equipment.dto.response.WarnObjConfPageRes;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.WarnObjConfService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 设备报警过滤配置
 * </p>
 *
 */
@RestController
@RequestMapping("/warn_obj_conf")
@Tag(name = "报警过滤配置")
public class WarnObjConfController {

    @Resource
    private UmsManagerService umsManagerService;

    @Resource
    private WarnObjConfService warnObjConfService;

    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody @Validated WarnObjConfSaveReq req, HttpServletRequest request) {
        // The login is resolved before saving, so an error from getLoginInfo stops the request
        // before the service is called. The resolved user is passed to the service together with
        // the validated body.
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(warnObjConfService.save(req, userInfo));
    }

    @Operation(summary = "分页列表")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<WarnObjConfPageRes>> page(Pageable pageable,
                                                               @Validated @ParameterObject WarnObjConfPageReq req,
                                                               HttpServletRequest request) {
        // @ParameterObject makes springdoc document the filter fields as separate query
        // parameters. The caller's details are passed to pageList along with the paging and
        // filters.
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(warnObjConfService.pageList(pageable, req, userInfo));
    }

    @Operation(summary = "批量删除")
    @PostMapping("delete_by_ids")
    public RestResponse<Boolean> deleteByIds(@Schema(description = "ids") @RequestBody Set<Long> ids) {
        return RestResponse.newSuccess(warnObjConfService.deleteByIds(ids));
    }

    @Operation(summary = "启用、停用")
    @PostMapping("conf_enable")
    public RestResponse<Boolean> confEnable(@RequestBody @Validated WarnObjConfUpdReq req) {
        return RestResponse.newSuccess(warnObjConfService.confEnable(req));
    }

    @Operation(summary = "获取redis中的数据")
    @GetMapping("get_redis_codes")
    public RestResponse<List<String>> getRedisCodes(@Parameter(description = "1:设备 2：仪表") @RequestParam("deviceType") Integer deviceType) {
        // deviceType is passed through unchecked, so any integer reaches queryFilterObjCodes. The
        // parameter description documents 1 for devices and 2 for instruments.
        return RestResponse.newSuccess(warnObjConfService.queryFilterObjCodes(deviceType));
    }
}
