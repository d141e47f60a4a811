/*
 * Exposes event workflow operations over HTTP under /event and hands each one to EventService, or
 * to FlowService for the two flow lookups. Most handlers read the caller's userId and tenantId
 * from request headers. The sdk/ variants take them from the request body or query parameters
 * instead, so a caller without those headers can still use them. Write handlers turn the service's
 * boolean into a success or failure result. The back, refuse, adopt and reassignment handlers also
 * publish an application event, but only after the service reports success. Query handlers wrap
 * the service result in a success result unchanged.
 */
package com.valdanix.jinyuan.flow.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.flow.api.EventInfoDTO;
import com.valdanix.jinyuan.flow.dto.event.EventAdoptEventDTO;
import com.valdanix.jinyuan.flow.dto.event.EventBackEventDTO;
import com.valdanix.jinyuan.flow.dto.event.EventReassignmentEventDTO;
import com.valdanix.jinyuan.flow.dto.event.EventRefuseEventDTO;
import com.valdanix.jinyuan.flow.dto.request.EventRecordReq;
import com.valdanix.jinyuan.flow.api.EventReqDTO;
import com.valdanix.jinyuan.flow.api.EventSearchDTO;
import com.valdanix.jinyuan.flow.dto.request.FlowOperationDTO;
import com.valdanix.jinyuan.flow.dto.request.ReassignmentReqDTO;
import com.valdanix.jinyuan.flow.dto.response.EquipWarnEventDTO;
import com.valdanix.jinyuan.flow.dto.response.EventBasicInfoDTO;
import com.valdanix.jinyuan.flow.dto.response.EventCockpitDTO;
import com.valdanix.jinyuan.flow.dto.response.EventDetailDTO;
import com.valdanix.jinyuan.flow.api.EventFlowDTO;
import com.valdanix.jinyuan.flow.dto.response.EventFlowInfoDTO;
import com.valdanix.jinyuan.flow.dto.response.EventRecordDTO;
import com.valdanix.jinyuan.flow.dto.response.EventResDTO;
import com.valdanix.jinyuan.flow.enums.ApplicationSceneEnum;
import com.valdanix.jinyuan.flow.service.EventService;
import com.valdanix.jinyuan.flow.service.FlowService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.context.ApplicationEventPublisher;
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
 * 事件 控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/event")
@Tag(name = "事件")
public class EventController {

    /**
     * Holds the business logic for every event endpoint here except the two get_event_flow
     * lookups.
     */
    @Resource
    private EventService eventService;

    /**
     * Used only by the two get_event_flow endpoints, which list flows for a fixed scene.
     */
    @Resource
    FlowService flowService;

    /**
     * Publishes the back, refuse, adopt and reassignment notifications, each only after a
     * successful service call.
     */
    @Resource
    ApplicationEventPublisher applicationEventPublisher;

    @Operation(summary = "新增事件流程")
    @PostMapping("save")
    public RestResultDTO<String> save(@RequestBody EventReqDTO req, HttpServletRequest request) {
        // A header missing from the request comes through as null and is passed to the service as
        // is. A false return maps to the failure result below.
        if (eventService.saveData(req, request.getHeader("userId"), request.getHeader("tenantId"))) {
            return RestResultDTO.newSuccess("保存成功");
        } else {
            return RestResultDTO.newFail("保存失败");
        }
    }

    @Operation(summary = "新增事件流程")
    @PostMapping("sdk/save")
    public RestResultDTO<String> sdkSave(@RequestBody EventReqDTO req) {
        // Identity comes from the body's userId and tenantId fields rather than headers, so the
        // caller supplies them in the JSON. Otherwise it behaves like save.
        if (eventService.saveData(req, req.getUserId(), req.getTenantId())) {
            return RestResultDTO.newSuccess("保存成功");
        } else {
            return RestResultDTO.newFail("保存失败");
        }
    }

    @Operation(summary = "重新上报")
    @PostMapping("report_again")
    public RestResultDTO<String> reportAgain(@RequestBody EventReqDTO req, HttpServletRequest request) {
        // Uses the same header handling and result mapping as save, but goes to the service's
        // re-report path.
        if (eventService.reportAgain(req, request.getHeader("userId"), request.getHeader("tenantId"))) {
            return RestResultDTO.newSuccess("保存成功");
        } else {
            return RestResultDTO.newFail("保存失败");
        }
    }

    @Operation(summary = "退回")
    @PostMapping("back")
    public RestResultDTO<String> back(@RequestBody FlowOperationDTO req, HttpServletRequest request) {
        // Read once so that the same id goes to the service and into the published event.
        String userId = request.getHeader("userId");
        if (eventService.back(req, userId, request.getHeader("tenantId"))) {
            // Published only after back succeeds, so listeners never see a back that the service
            // rejected. The event carries the flow run id from the request and the acting user.
            applicationEventPublisher.publishEvent(new EventBackEventDTO(req.getFlowRunId(), userId));
            return RestResultDTO.newSuccess("操作成功");
        } else {
            return RestResultDTO.newFail("操作失败");
        }
    }

    @Operation(summary = "拒绝")
    @PostMapping("refuse")
    public RestResultDTO<String> refuse(@RequestBody FlowOperationDTO req, HttpServletRequest request) {
        String userId = request.getHeader("userId");
        // Unlike back and adopt, only the user id is passed here; no tenant header is read.
        if (eventService.refuse(req, userId)) {
            applicationEventPublisher.publishEvent(new EventRefuseEventDTO(req.getFlowRunId(), userId));
            return RestResultDTO.newSuccess("操作成功");
        } else {
            return RestResultDTO.newFail("操作失败");
        }
    }

    @Operation(summary = "通过")
    @PostMapping("adopt")
    public RestResultDTO<String> adopt(@RequestBody FlowOperationDTO req, HttpServletRequest request) {
        String userId = request.getHeader("userId");
        if (eventService.adopt(req, userId, request.getHeader("tenantId"))) {
            applicationEventPublisher.publishEvent(new EventAdoptEventDTO(req.getFlowRunId(), userId));
            return RestResultDTO.newSuccess("操作成功");
        } else {
            return RestResultDTO.newFail("操作失败");
        }
    }

    @Operation(summary = "转派")
    @PostMapping("reassignment")
    public RestResultDTO<String> reassignment(@RequestBody ReassignmentReqDTO req, HttpServletRequest request) {
        String userId = request.getHeader("userId");
        if (eventService.reassignment(req, userId, request.getHeader("tenantId"))) {
            // Besides the acting user, the event carries the target user id and role id taken from
            // the request body.
            applicationEventPublisher.publishEvent(new EventReassignmentEventDTO(req.getFlowRunId(), userId, req.getUserId(), req.getRoleId()));
            return RestResultDTO.newSuccess("操作成功");
        } else {
            return RestResultDTO.newFail("操作失败");
        }
    }

    @Operation(summary = "全部")
    @GetMapping("all")
    public RestResultDTO<DataStoreDTO<EventResDTO>> all(Pageable pageable, EventSearchDTO req,
                                                        HttpServletRequest request) {
        // Pageable and EventSearchDTO are bound from query parameters. Only the tenant header goes
        // to the service; no user id is passed.
        return RestResultDTO.newSuccess(eventService.all(pageable, req, request.getHeader("tenantId")));
    }

    @Operation(summary = "全部")
    @GetMapping("sdk/all")
    public RestResultDTO<DataStoreDTO<EventResDTO>> sdkAll(Pageable pageable, EventSearchDTO req) {
        // The tenant comes from the search DTO's tenantId field, bound from the query string,
        // instead of from a header.
        return RestResultDTO.newSuccess(eventService.all(pageable, req, req.getTenantId()));
    }

    @Operation(summary = "我处理的")
    @GetMapping("my_deal")
    public RestResultDTO<DataStoreDTO<EventResDTO>> myDeal(Pageable pageable, EventSearchDTO req,
                                                           HttpServletRequest request) {
        // Unlike all, this passes the user header as well as the tenant header.
        return RestResultDTO.newSuccess(eventService.myDeal(pageable, req, request.getHeader("userId")
                , request.getHeader("tenantId")));
    }

    @Operation(summary = "我处理的数量")
    @GetMapping("my_deal_count")
    public RestResultDTO<Integer> myDealCount(Pageable pageable, EventSearchDTO req,
                                              HttpServletRequest request) {
        // Takes the same inputs as my_deal, including the pageable, and returns the integer the
        // service computes.
        return RestResultDTO.newSuccess(eventService.myDealCount(pageable, req, request.getHeader("userId")
                , request.getHeader("tenantId")));
    }

    @Operation(summary = "删除事件")
    @PostMapping("delete_by_ids")
    public RestResultDTO<String> deleteByIds(@RequestBody @Schema(description = "事件ids") List<Long> eventIds) {
        // The body is a bare JSON array of ids. No user or tenant header is read before the
        // deletion.
        if (eventService.deleteByIds(eventIds)) {
            return RestResultDTO.newSuccess("删除成功");
        } else {
            return RestResultDTO.newFail("删除失败");
        }
    }

    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResultDTO<EventDetailDTO> detail(@Schema(description = "事件id") @RequestParam("eventId") Long eventId,
                                                HttpServletRequest request) {
        // eventId is a required query parameter, so Spring rejects a missing or non-numeric value
        // before this method runs.
        return RestResultDTO.newSuccess(eventService.detail(eventId, request.getHeader("tenantId")));
    }

    @Operation(summary = "获取事件流程")
    @GetMapping("get_event_flow")
    public RestResultDTO<List<EventFlowDTO>> getEventFlow(@Schema(description = "所属水站id") @RequestParam(value = "productionLineId", required = false) String productionLineId,
                                                          HttpServletRequest request) {
        // The scene is fixed to EVENT_HUBS. productionLineId is optional and reaches the service
        // as null when omitted.
        return RestResultDTO.newSuccess(flowService.getEventFlow(productionLineId, request.getHeader("userId"),
                request.getHeader("tenantId"), ApplicationSceneEnum.EVENT_HUBS));
    }

    @Operation(summary = "获取事件流程")
    @GetMapping("sdk/get_event_flow")
    public RestResultDTO<List<EventFlowDTO>> getSdkEventFlow(@Schema(description = "所属水站id") @RequestParam(value = "productionLineId", required = false) String productionLineId,
                                                             String userId, String tenantId) {
        // userId and tenantId carry no annotation, so Spring binds them as optional query
        // parameters of those names; they are null when absent.
        return RestResultDTO.newSuccess(flowService.getEventFlow(productionLineId, userId,
                tenantId, ApplicationSceneEnum.EVENT_HUBS));
    }

    @Operation(summary = "根据ID查询事件")
    @GetMapping("get_event_by_ids")
    public RestResultDTO<List<EventInfoDTO>> getEventByIds(@RequestParam(value = "eventIds", required = false) List<Long> eventIds,
                                                           @RequestParam(value = "businessIds", required = false) List<String> businessIds,
                                                           @RequestParam(value = "businessType", required = false) Integer businessType) {
        // All three filters are optional and each may reach the service as null.
        return RestResultDTO.newSuccess(eventService.getEventByIds(eventIds, businessIds, businessType));
    }

    @Operation(summary = "实时预警专题-事件记录")
    @GetMapping("query_event_record")
    public RestResultDTO<DataStoreDTO<EventRecordDTO>> queryEventRecord(@ParameterObject Pageable pageable,
                                                                        @ParameterObject @Validated EventRecordReq req) {
        // @Validated makes Spring validate the bound request object first, so a constraint
        // violation stops the request before the service call.
        return RestResultDTO.newSuccess(eventService.queryEventRecord(pageable, req));
    }

    @Operation(summary = "故障日志-详情")
    @GetMapping("query_equip_error_detail")
    public RestResultDTO<EventFlowInfoDTO> queryEquipErrorDetail(@Schema(description = "设备编码") @RequestParam("code") String code,
                                                                 @Schema(description = "开始时间") @RequestParam("startTime") String startTime,
                                                                 @Schema(description = "结束时间") @RequestParam(value = "endTime", required = false) String endTime) {
        // code and startTime are required, while endTime is optional and passed as null when
        // omitted.
        return RestResultDTO.newSuccess(eventService.queryEquipErrorDetail(code, startTime, endTime));
    }

    @Operation(summary = "根据预警查询事件")
    @GetMapping("query_event_by_warn")
    public RestResultDTO<DataStoreDTO<EventBasicInfoDTO>> queryEventByWarn(@ParameterObject Pageable pageable,
                                                                           @Schema(description = "预警ID") @RequestParam("id") String id) {
        // The warning id arrives as the required query parameter named id.
        return RestResultDTO.newSuccess(eventService.queryEventByWarn(id, pageable));
    }

    @Operation(summary = "查询设备预警上报事件情况")
    @GetMapping("query_equip_warn_state")
    public RestResultDTO<EquipWarnEventDTO> queryEquipWarnState(@RequestParam(value = "miningAreaIds", required = false) List<String> miningAreaIds) {
        // The area id list is optional; omitting it passes null to the service.
        return RestResultDTO.newSuccess(eventService.queryEquipWarnState(miningAreaIds));
    }

    @Operation(summary = "大屏事件工单分析")
    @GetMapping("getEventCockpit")
    public RestResultDTO<EventCockpitDTO> getEventCockpit(EventSearchDTO req, HttpServletRequest request) {
        // Only the tenant header is passed along with the search object, and no Pageable is given.
        return RestResultDTO.newSuccess(eventService.getEventCockpit(req, request.getHeader("tenantId")));
    }
}
