/*
 * Exposes the equipment-scrap workflow as REST endpoints under /equipment_scrap, each handler a
 * single delegation wrapped in RestResultDTO. Scrap-specific work, including back and
 * reassignment, goes to EquipmentScrapService, while refuse and adopt go to the shared
 * EventService. FlowService supplies the flow steps for the EQUIPMENT_SCRAP scene. The caller is
 * always taken as SimpleUserDto, and its user id, tenant id or the whole object is forwarded
 * depending on the endpoint.
 */
package com.valdanix.jinyuan.flow.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.flow.dto.SimpleUserDto;
import com.valdanix.jinyuan.flow.dto.request.EquipmentScarpReqDTO;
import com.valdanix.jinyuan.flow.dto.request.FlowOperationDTO;
import com.valdanix.jinyuan.flow.dto.request.ReassignmentReqDTO;
import com.valdanix.jinyuan.flow.api.EventFlowDTO;
import com.valdanix.jinyuan.flow.dto.scrap.EquipmentScrapDetailReq;
import com.valdanix.jinyuan.flow.dto.scrap.EquipmentScrapDetailResDTO;
import com.valdanix.jinyuan.flow.dto.scrap.EquipmentScrapReportAgainReq;
import com.valdanix.jinyuan.flow.dto.scrap.HandleScarpEventSearchDTO;
import com.valdanix.jinyuan.flow.dto.scrap.ScarpEventSearchDTO;
import com.valdanix.jinyuan.flow.dto.scrap.ScrapEventResDTO;
import com.valdanix.jinyuan.flow.enums.ApplicationSceneEnum;
import com.valdanix.jinyuan.flow.service.EquipmentScrapService;
import com.valdanix.jinyuan.flow.service.EventService;
import com.valdanix.jinyuan.flow.service.FlowService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Valid
@RestController
@RequestMapping("/equipment_scrap")
@RequiredArgsConstructor
@Tag(name = "设备报废")
public class EquipmentScrapController {

    /**
     * Handles creation, both paged lists, the pending count, back, reassignment, deletion, detail
     * and resubmission for scrap records.
     */
    private final EquipmentScrapService equipmentScrapService;

    private final FlowService flowService;

    /**
     * Only refuse and adopt go through this; back and reassignment use the scrap service instead.
     */
    private final EventService eventService;

    @Operation(summary = "新增设备报废流程")
    @PostMapping("save")
    public RestResultDTO<Void> save(SimpleUserDto user, @Valid @RequestBody EquipmentScarpReqDTO req) {
        // The whole user object goes to the service together with the validated body.
        equipmentScrapService.addScrapEquipment(user, req);
        return RestResultDTO.newSuccess();
    }

    @Operation(summary = "查询报废流程 - 发起")
    @GetMapping("scrap_event")
    public RestResultDTO<DataStoreDTO<ScrapEventResDTO>> applyScrapEvent(SimpleUserDto user, ScarpEventSearchDTO req, Pageable pageable) {
        // The search object carries no @Valid, so its fields reach the service without bean
        // validation; no mining-area narrowing is applied here.
        return RestResultDTO.newSuccess(equipmentScrapService.scrapEventPage(user, req, pageable));
    }

    @Operation(summary = "查询报废流程 - 我处理的")
    @GetMapping("process_scrap_event")
    public RestResultDTO<DataStoreDTO<ScrapEventResDTO>> processScrapEvent(SimpleUserDto user, @Valid HandleScarpEventSearchDTO req,  Pageable pageable) {
        // Lists records the current user handled, with the search parameters validated first.
        return RestResultDTO.newSuccess(equipmentScrapService.processScrapEventPage(user, req, pageable));
    }

    @Operation(summary = "查询待处理报废流程总数")
    @GetMapping("process_scrap_event_count")
    public RestResultDTO<Integer> processScrapEventCount(SimpleUserDto user) {
        // The pending count is typed Integer here, while the consumable-return count endpoint
        // returns Long.
        return RestResultDTO.newSuccess(equipmentScrapService.processScrapEventCount(user));
    }

    @Operation(summary = "退回")
    @PostMapping("back")
    public RestResultDTO<Void> back(SimpleUserDto user, @Valid @RequestBody FlowOperationDTO req) {
        // Back is routed to the scrap service with user and tenant ids rather than to
        // EventService.
        equipmentScrapService.back(req, user.getUserId(), user.getTenantId());
        return RestResultDTO.newSuccess();
    }

    @Operation(summary = "拒绝")
    @PostMapping("refuse")
    public RestResultDTO<Void> refuse(SimpleUserDto user, @Valid @RequestBody FlowOperationDTO req) {
        // Refuse passes only the user id, with no tenant id.
        eventService.refuse(req, user.getUserId());
        return RestResultDTO.newSuccess();
    }

    @Operation(summary = "通过")
    @PostMapping("adopt")
    public RestResultDTO<Void> adopt(SimpleUserDto user, @Valid @RequestBody FlowOperationDTO req) {
        // Adopt passes user and tenant ids to the generic event service.
        eventService.adopt(req, user.getUserId(), user.getTenantId());
        return RestResultDTO.newSuccess();
    }

    @Operation(summary = "转派")
    @PostMapping("reassignment")
    public RestResultDTO<Void> reassignment(@Valid @RequestBody ReassignmentReqDTO req, SimpleUserDto user) {
        // Reassignment is handled by the scrap service and receives only the user id.
        equipmentScrapService.reassignment(req, user.getUserId());
        return RestResultDTO.newSuccess();
    }

    @Operation(summary = "删除事件")
    @PostMapping("delete_by_ids")
    public RestResultDTO<Void> deleteByIds(@Valid @NotEmpty(message = "ID列表要求非空") @Schema(description = "id列表") @RequestBody List<Long> equipmentScrapIds) {
        // The id list is declared @NotEmpty and passed to the service as given.
        equipmentScrapService.deleteByIds(equipmentScrapIds);
        return RestResultDTO.newSuccess();
    }

    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResultDTO<EquipmentScrapDetailResDTO> detail(SimpleUserDto user, EquipmentScrapDetailReq req) {
        // Detail takes a request object instead of a single id and scopes the lookup by tenant id.
        return RestResultDTO.newSuccess(equipmentScrapService.detail(req, user.getTenantId()));
    }

    @Operation(summary = "重新上报")
    @PostMapping("report_again")
    public RestResultDTO<Void> reportAgain(@Valid @RequestBody EquipmentScrapReportAgainReq req, SimpleUserDto user) {
        // Resubmission passes the validated body with the user and tenant ids.
        equipmentScrapService.reportAgain(req, user.getUserId(), user.getTenantId());
        return RestResultDTO.newSuccess();
    }

    @Operation(summary = "获取事件流程")
    @GetMapping("get_event_flow")
    public RestResultDTO<List<EventFlowDTO>> getEventFlow(SimpleUserDto user) {
        // Asks FlowService for the EQUIPMENT_SCRAP scene flow, with null as the first argument,
        // for this user and tenant.
        return RestResultDTO.newSuccess(flowService.getEventFlow(null, user.getUserId(), user.getTenantId(), ApplicationSceneEnum.EQUIPMENT_SCRAP));
    }
}
