/*
 * Exposes the consumable-return workflow as REST endpoints under /consumable_return, with every
 * handler returning its result wrapped in RestResultDTO. Record work (create, page, count, detail,
 * delete, re-report, revoke) goes to ConsumableReturnService, while back, refuse, adopt and
 * reassign go to the generic EventService. The launched-page query is the only endpoint with logic
 * of its own: it narrows the search to the mining areas FacilityService grants the user before
 * calling the service. Handlers take the caller as SimpleUserDto, except revoke, which resolves
 * the login from the raw request through UmsManagerService.
 */
package com.valdanix.jinyuan.flow.controller;

import cn.hutool.core.collection.CollUtil;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.flow.dto.SimpleUserDto;
import com.valdanix.jinyuan.flow.dto.request.ConsumableReturnAgainReqDTO;
import com.valdanix.jinyuan.flow.dto.request.ConsumableReturnReqDTO;
import com.valdanix.jinyuan.flow.dto.request.ConsumableReturnSearchDTO;
import com.valdanix.jinyuan.flow.dto.request.FlowOperationDTO;
import com.valdanix.jinyuan.flow.dto.request.ReassignmentReqDTO;
import com.valdanix.jinyuan.flow.dto.request.RevokeProcessSaveReq;
import com.valdanix.jinyuan.flow.dto.response.ConsumableReturnDetailResDTO;
import com.valdanix.jinyuan.flow.dto.response.ConsumableReturnResDTO;
import com.valdanix.jinyuan.flow.api.EventFlowDTO;
import com.valdanix.jinyuan.flow.enums.ApplicationSceneEnum;
import com.valdanix.jinyuan.flow.manager.UmsManagerService;
import com.valdanix.jinyuan.flow.service.ConsumableReturnService;
import com.valdanix.jinyuan.flow.service.EventService;
import com.valdanix.jinyuan.flow.service.FacilityService;
import com.valdanix.jinyuan.flow.service.FlowService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Valid
@RestController
@RequestMapping("/consumable_return")
@RequiredArgsConstructor
@Tag(name = "耗材回库")
public class ConsumableReturnController {

    private final ConsumableReturnService consumableReturnService;

    private final FlowService flowService;

    /**
     * Generic workflow actions; EquipmentScrapController uses the same refuse and adopt calls.
     */
    private final EventService eventService;

    /**
     * Used only by revokeProcess, to turn the raw HTTP request into full staff details.
     */
    private final UmsManagerService umsManagerService;

    /**
     * Used only to look up which mining areas the current user may see.
     */
    private final FacilityService facilityService;

    @Operation(summary = "新增耗材回库流程")
    @PostMapping("save")
    public RestResultDTO<Void> save(SimpleUserDto user, @Valid @RequestBody ConsumableReturnReqDTO req, HttpServletRequest request) {
        // The validated body and the current user go to the service; the endpoint returns only
        // success, so any failure must surface as an exception from the service.
        consumableReturnService.addConsumableReturn(user, req);
        return RestResultDTO.newSuccess();
    }

    @Operation(summary = "查询耗材回库分页列表")
    @GetMapping("query_consumable_page")
    public RestResultDTO<DataStoreDTO<ConsumableReturnResDTO>> queryConsumablePage(SimpleUserDto user, @ParameterObject @Valid ConsumableReturnSearchDTO req, Pageable pageable) {
        // 按矿区隔离
        List<String> miningAreaIds = new ArrayList<>();
        // The areas granted to the user bound every filter the service receives below.
        List<String> authMiningAreaIds = facilityService.getMiningAreaByUserId(user.getUserId());
        // A user with no granted area gets an empty page with total 0, and the service is never
        // called.
        if(CollUtil.isEmpty(authMiningAreaIds)) {
            return RestResultDTO.newSuccess(new DataStoreDTO<>(0L, new ArrayList<>()));
        }
        // Example: with granted areas [A, B], a request for A searches [A], a request for C
        // returns an empty page, and a request with no area searches [A, B].
        if(StringUtils.isNotBlank(req.getMiningAreaId())) {
            if (!authMiningAreaIds.contains(req.getMiningAreaId())) {
                return RestResultDTO.newSuccess(new DataStoreDTO<>(0L, new ArrayList<>()));
            }
            miningAreaIds.add(req.getMiningAreaId());
        } else {
            miningAreaIds.addAll(authMiningAreaIds);
        }
        // This replaces whatever miningAreaIds the client sent, so the service only ever filters
        // on granted areas.
        req.setMiningAreaIds(miningAreaIds);
        return RestResultDTO.newSuccess(consumableReturnService.queryConsumablePage(user, req, pageable));
    }

    @Operation(summary = "查询耗材回库流程 - 我处理的")
    @GetMapping("query_handled_page")
    public RestResultDTO<DataStoreDTO<ConsumableReturnResDTO>> queryHandledPage(SimpleUserDto user, @Valid @ParameterObject ConsumableReturnSearchDTO req, Pageable pageable) {
        // No mining-area narrowing happens here; which records count as handled is left to the
        // service.
        return RestResultDTO.newSuccess(consumableReturnService.queryHandledPage(user, req, pageable));
    }

    @Operation(summary = "查询待处理耗材回库总数")
    @GetMapping("process_consumable_return_count")
    public RestResultDTO<Long> processConsumableReturnCount(SimpleUserDto user) {
        return RestResultDTO.newSuccess(consumableReturnService.processConsumableReturnCount(user));
    }

    @Operation(summary = "退回")
    @PostMapping("back")
    public RestResultDTO<Void> back(SimpleUserDto user, @Valid @RequestBody FlowOperationDTO req) {
        // Back passes the tenant id as well as the user id, whereas refuse below passes only the
        // user id.
        eventService.back(req, user.getUserId(), user.getTenantId());
        return RestResultDTO.newSuccess();
    }

    @Operation(summary = "拒绝")
    @PostMapping("refuse")
    public RestResultDTO<Void> refuse(SimpleUserDto user, @Valid @RequestBody FlowOperationDTO req) {
        eventService.refuse(req, user.getUserId());
        return RestResultDTO.newSuccess();
    }

    @Operation(summary = "通过")
    @PostMapping("adopt")
    public RestResultDTO<Void> adopt(SimpleUserDto user, @Valid @RequestBody FlowOperationDTO req) {
        eventService.adopt(req, user.getUserId(), user.getTenantId());
        return RestResultDTO.newSuccess();
    }

    @Operation(summary = "转派")
    @PostMapping("reassignment")
    public RestResultDTO<Void> reassignment(@Valid @RequestBody ReassignmentReqDTO req, SimpleUserDto user) {
        eventService.reassignment(req, user.getUserId(), user.getTenantId());
        return RestResultDTO.newSuccess();
    }

    @Operation(summary = "删除")
    @PostMapping("delete_by_ids")
    public RestResultDTO<Void> deleteByIds(@Valid @NotEmpty(message = "ID列表要求非空") @Schema(description = "id列表") @RequestBody List<Long> ids) {
        // The list is declared @NotEmpty, and the ids go to the service as given.
        consumableReturnService.deleteByIds(ids);
        return RestResultDTO.newSuccess();
    }

    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResultDTO<ConsumableReturnDetailResDTO> detail(SimpleUserDto user, @RequestParam("id") Long id) {
        // The lookup is scoped by the caller's tenant id as well as the record id.
        return RestResultDTO.newSuccess(consumableReturnService.detail(id, user.getTenantId()));
    }

    @Operation(summary = "重新上报")
    @PostMapping("report_again")
    public RestResultDTO<Void> reportAgain(@Valid @RequestBody ConsumableReturnAgainReqDTO req, SimpleUserDto user) {
        // Resubmission passes user and tenant ids separately rather than the whole user object.
        consumableReturnService.reportAgain(req, user.getUserId(), user.getTenantId());
        return RestResultDTO.newSuccess();
    }

    @Operation(summary = "获取耗材回库流程")
    @GetMapping("get_consumable_return_flow")
    public RestResultDTO<List<EventFlowDTO>> getConsumableReturnFlow(SimpleUserDto user) {
        // Asks FlowService for the flow steps of the CONSUMABLE_RETURN scene, with null as the
        // first argument, for this user and tenant.
        return RestResultDTO.newSuccess(flowService.getEventFlow(null, user.getUserId(), user.getTenantId(), ApplicationSceneEnum.CONSUMABLE_RETURN));
    }

    @Operation(summary = "撤销")
    @PostMapping("revoke_process")
    public RestResultDTO<Boolean> revokeProcess(@RequestBody @Validated RevokeProcessSaveReq req, HttpServletRequest request) {
        // Unlike the other handlers, the user comes from the request headers or session via
        // UmsManagerService as a full UserStaffDetailDTO, and the service's Boolean result is
        // returned unchanged.
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResultDTO.newSuccess(consumableReturnService.revokeProcess(req, userInfo));
    }
}
