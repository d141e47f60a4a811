/*
 * Serves shift records over HTTP under /shift, turning each request into a single ShiftService
 * call and wrapping its result in RestResultDTO. Most endpoints read the tenant from the
 * "tenantId" request header. page and list also pass the caller's login info, resolved through
 * UmsManagerService. Write endpoints get only a boolean back from the service and map it to a
 * fixed success or failure message.
 */
package com.valdanix.jinyuan.schedule.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.schedule.dto.ShiftInfoDTO;
import com.valdanix.jinyuan.schedule.manager.UmsManagerService;
import com.valdanix.jinyuan.schedule.service.ShiftService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Map;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/shift")
@Tag(name = "班次")
public class ShiftController extends SmartNetworkController {

    /**
     * Does all querying and persistence; the controller keeps no state of its own beyond these two
     * injected beans.
     */
    @Autowired
    private ShiftService shiftService;

    /**
     * Resolves the logged-in user from the request; in this class only page and list use it.
     */
    @Resource
    private UmsManagerService umsManagerService;

    /**
     * 分页
     */
    @Operation(summary = "分页")
    @GetMapping("page")
    public RestResultDTO<DataStoreDTO<ShiftInfoDTO>> page(HttpServletRequest request, @ParameterObject
    @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable,
                                                          @Parameter(description = "矿区id") Long mineId,
                                                          @Parameter(description = "水站id") String productionLineId,
                                                          @Parameter(description = "班次名称", required = false) String name,
                                                          @Parameter(description = "业务性质", required = false) Integer businessType) {
        // If the client sends no sort, results are ordered by createTime descending. If the
        // tenantId header is absent, getHeader returns null and that null is passed on as the
        // tenant.
        return RestResultDTO.newSuccess(shiftService.getPage(pageable, mineId, productionLineId, name, businessType, request.getHeader("tenantId"), umsManagerService.getLoginInfo(request)));
    }

    /**
     * 列表
     */
    @Operation(summary = "列表")
    @GetMapping("list")
    public RestResultDTO<List<ShiftInfoDTO>> list(HttpServletRequest request,
                                                  @Parameter(description = "矿区id") Long mineId,
                                                  @Parameter(description = "水站id") String productionLineId,
                                                  @Parameter(description = "业务性质", required = false) Integer businessType) {
        // Takes the same filters as page minus paging and name, so every match comes back in one
        // unpaged list.
        return RestResultDTO.newSuccess(shiftService.getList(mineId, productionLineId, businessType, request.getHeader("tenantId"), umsManagerService.getLoginInfo(request)));
    }

    /**
     * 获取租户的班次映射
     */
    @Operation(summary = "map")
    @GetMapping("get_map")
    public RestResultDTO<Map<Long, List<ShiftInfoDTO>>> getMap(@Parameter(description = "租户id") String tenantId) {
        // Unlike the other endpoints, the tenant is read from the query string rather than the
        // header, and no login info is resolved; the returned map is keyed by Long ids.
        return RestResultDTO.newSuccess(shiftService.getDataMap(tenantId));
    }

    /**
     * 新增或修改
     */
    @Operation(summary = "新增或修改")
    @PostMapping("save_or_update")
    public RestResultDTO<String> saveOrUpdate(@Parameter(description = "班次信息") @RequestBody ShiftInfoDTO req, HttpServletRequest request) {
        // Only the boolean outcome is used; exceptions from the service are not caught here and
        // propagate out of the handler.
        if(shiftService.saveOrUpdateData(req, request.getHeader("tenantId"))){
            return RestResultDTO.newSuccess("新增或修改成功");
        }
        return RestResultDTO.newFail("新增或修改失败");
    }

    /**
     * 批量删除
     */
    @Operation(summary = "批量删除班次信息")
    @PostMapping("delete_batch")
    public RestResultDTO<String> deleteBatch(@Parameter(description = "班次ids") @RequestBody List<Long> ids, HttpServletRequest request) {
        // ids are read from a JSON array body, e.g. [3, 7], and passed to the service as a List of
        // Long ids.
        if(shiftService.deleteBatch(ids, request.getHeader("tenantId"))){
            return RestResultDTO.newSuccess("批量删除成功");
        }
        return RestResultDTO.newFail("批量删除失败");
    }
}
