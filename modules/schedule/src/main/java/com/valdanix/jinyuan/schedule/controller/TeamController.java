/*
 * Serves team records over HTTP under /team, with one TeamService call per endpoint and the result
 * wrapped in RestResultDTO. The tenant always comes from the "tenantId" request header. Only page
 * also resolves the caller's login info through UmsManagerService, so list, detail and the write
 * endpoints depend on the tenant alone. Save and delete turn the service's boolean into a fixed
 * success or failure message.
 */
package com.valdanix.jinyuan.schedule.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.schedule.dto.TeamInfoDTO;
import com.valdanix.jinyuan.schedule.manager.UmsManagerService;
import com.valdanix.jinyuan.schedule.service.TeamService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/team")
@Tag(name = "班组")
public class TeamController extends SmartNetworkController {

    /**
     * Injected service that holds all team query and persistence logic; the controller only adapts
     * request parameters to its calls.
     */
    @Autowired
    private TeamService teamService;

    /**
     * Used solely by page to resolve the current login from the request.
     */
    @Resource
    private UmsManagerService umsManagerService;

    /**
     * 分页
     */
    @Operation(summary = "分页")
    @GetMapping("page")
    public RestResultDTO<DataStoreDTO<TeamInfoDTO>> page(HttpServletRequest request,
                                                         @ParameterObject @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable,
                                                         @Parameter(description = "矿区id") Long mineId,
                                                         @Parameter(description = "水站id") String productionLineId,
                                                         @Schema(description = "班组名称") @RequestParam(value = "name", required = false) String name,
                                                         @Schema(description = "班组性质") @RequestParam(value = "businessType", required = false) Integer businessType){
        // name and businessType are optional request params, so either may reach the service as
        // null. Paging defaults to createTime descending when no sort is given.
        return RestResultDTO.newSuccess(teamService.getPage(pageable, mineId, productionLineId, name, businessType, request.getHeader("tenantId"), umsManagerService.getLoginInfo(request)));
    }

    /**
     * 列表
     */
    @Operation(summary = "列表")
    @GetMapping("list")
    public RestResultDTO<List<TeamInfoDTO>> list(HttpServletRequest request,
                                                 @Parameter(description = "矿区id") Long mineId,
                                                 @Parameter(description = "水站id") String productionLineId,
                                                 @Parameter(description = "班组性质", required = false) Integer businessType){
        // Unlike ShiftController.list, no login info is passed here, so the filter depends only on
        // mine, production line, business type and tenant.
        return RestResultDTO.newSuccess(teamService.getList(mineId, productionLineId, businessType, request.getHeader("tenantId")));
    }

    /**
     * 详情
     */
    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResultDTO<TeamInfoDTO> detail(HttpServletRequest request,
                              @Parameter(description = "班组id", required = false) Long id){
        // id is marked optional, so a request without it passes null to getDetailById; whatever
        // that returns, including null, is wrapped as a success.
        return RestResultDTO.newSuccess(teamService.getDetailById(id, request.getHeader("tenantId")));
    }

    /**
     * 新增或修改
     */
    @Operation(summary = "新增或修改")
    @PostMapping("save_or_update")
    public RestResultDTO saveOrUpdate(HttpServletRequest request,
                              @Parameter(description = "班组信息") @RequestBody TeamInfoDTO req){
        // The raw RestResultDTO return type lets both branches return a String message. A false
        // result becomes newFail, while service exceptions propagate uncaught.
        if(teamService.saveOrUpdateData(req, request.getHeader("tenantId"))){
            return RestResultDTO.newSuccess("新增或修改成功");
        }
        return RestResultDTO.newFail("新增或修改失败");
    }

    /**
     * 批量删除
     */
    @Operation(summary = "批量删除班组信息")
    @PostMapping("delete_batch")
    public RestResultDTO deleteBatch(HttpServletRequest request, @Parameter(description = "班组ids") @RequestBody List<Long> ids){
        // ids come from a JSON array body such as [3, 7] and are scoped by the header tenant. A
        // false result from the service becomes newFail.
        if(teamService.deleteBatch(ids, request.getHeader("tenantId"))){
            return RestResultDTO.newSuccess("批量删除成功");
        }
        return RestResultDTO.newFail("批量删除失败");
    }
}
