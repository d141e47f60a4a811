/*
 * Exposes the medicament return approval workflow over REST. Handlers do little beyond parameter
 * checks and hand each call to MedicamentReturnService, EventService or FlowService, passing the
 * caller's user id and tenant id from the SimpleUserDto parameter. Revocation instead resolves the
 * caller from the raw request through UmsManagerService. The main paged list first narrows results
 * to the mining areas that FacilityService reports for the caller.
 */
package com.valdanix.jinyuan.flow.controller;

import cn.hutool.core.collection.CollUtil;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.flow.api.MedicamentReturnInfoDTO;
import com.valdanix.jinyuan.flow.dto.SimpleUserDto;
import com.valdanix.jinyuan.flow.dto.request.FlowOperationDTO;
import com.valdanix.jinyuan.flow.dto.request.MedicamentReturnAgainReqDTO;
import com.valdanix.jinyuan.flow.dto.request.MedicamentReturnReqDTO;
import com.valdanix.jinyuan.flow.dto.request.MedicamentReturnSearchDTO;
import com.valdanix.jinyuan.flow.dto.request.ReassignmentReqDTO;
import com.valdanix.jinyuan.flow.dto.request.RevokeProcessSaveReq;
import com.valdanix.jinyuan.flow.api.EventFlowDTO;
import com.valdanix.jinyuan.flow.dto.response.MedicamentReturnDetailResDTO;
import com.valdanix.jinyuan.flow.dto.response.MedicamentReturnResDTO;
import com.valdanix.jinyuan.flow.enums.ApplicationSceneEnum;
import com.valdanix.jinyuan.flow.manager.UmsManagerService;
import com.valdanix.jinyuan.flow.service.EventService;
import com.valdanix.jinyuan.flow.service.FacilityService;
import com.valdanix.jinyuan.flow.service.FlowService;
import com.valdanix.jinyuan.flow.service.MedicamentReturnService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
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

/**
 * @Description 药剂回库
 */
@RestController
@RequestMapping("/medicamentReturn")
@Valid
@RequiredArgsConstructor
@Tag(name="药剂回库")
public class MedicamentReturnController {

    @Resource
    MedicamentReturnService medicamentReturnService;

    @Resource
    FlowService flowService;

    @Resource
    EventService eventService;

    @Resource
    UmsManagerService umsManagerService;

    @Resource
    FacilityService facilityService;

    @Operation(summary = "新增药剂回库流程")
    @PostMapping("save")
    public RestResultDTO<Void> save(SimpleUserDto user, @Valid @RequestBody MedicamentReturnReqDTO req) {
        // The @Valid body is checked before this method runs, so an invalid MedicamentReturnReqDTO
        // reaches the global handler as a validation error and no return is created.
        medicamentReturnService.addMedicamentReturn(user, req);
        return RestResultDTO.newSuccess();
    }

    @Operation(summary = "查询药剂回库分页列表")
    @GetMapping("query_medicament_page")
    public RestResultDTO<DataStoreDTO<MedicamentReturnResDTO>> queryConsumablePage(SimpleUserDto user,
                                                                                   @ParameterObject @Valid MedicamentReturnSearchDTO req,
                                                                                   Pageable pageable) {

        // Builds the mining-area filter that the service applies. It replaces any miningAreaIds
        // the client bound into req.
        List<String> miningAreaIds = new ArrayList<>();
        List<String> authMiningAreaIds = facilityService.getMiningAreaByUserId(user.getUserId());

        // A caller with no authorised mining area gets an empty page with total 0 instead of an
        // unfiltered query.
        if (CollUtil.isEmpty(authMiningAreaIds)) {
            return RestResultDTO.newSuccess(new DataStoreDTO(0L, new ArrayList<>()));
        }
        // For example, with authorised areas [A, B]: requesting A queries [A], requesting C
        // returns an empty page, and giving no miningAreaId queries [A, B].
        if (StringUtils.isNotBlank(req.getMiningAreaId())) {
            // 检查权限内部是否包含该矿区
            if (!authMiningAreaIds.contains(req.getMiningAreaId())) {
                return RestResultDTO.newSuccess(new DataStoreDTO(0L, new ArrayList<>()));
            }
            miningAreaIds.add(req.getMiningAreaId());
        } else {
            miningAreaIds.addAll(authMiningAreaIds);
        }
        req.setMiningAreaIds(miningAreaIds);
        // Paging and sorting come from Spring's Pageable binding of the page, size and sort
        // parameters.
        return RestResultDTO.newSuccess(medicamentReturnService.queryMedicamentPage(user, req, pageable));
    }

    @Operation(summary = "查询药剂回库流程 - 我处理的")
    @GetMapping("query_handled_page")
    public RestResultDTO<DataStoreDTO<MedicamentReturnResDTO>> queryHandledPage(SimpleUserDto user,
                                                                                @Valid @ParameterObject MedicamentReturnSearchDTO req,
                                                                                Pageable pageable) {
        // req is passed on as bound, without the mining-area narrowing applied in
        // queryConsumablePage.
        return RestResultDTO.newSuccess(medicamentReturnService.queryHandledPage(user, req, pageable));
    }

    @Operation(summary = "查询待处理药剂回库总数")
    @GetMapping("process_medicament_return_count")
    public RestResultDTO<Long> processMedicamentReturnCount(SimpleUserDto user) {
        return RestResultDTO.newSuccess(medicamentReturnService.processMedicamentReturnCount(user));
    }

    @Operation(summary = "退回")
    @PostMapping("back")
    public RestResultDTO<Void> back(SimpleUserDto user, @Valid @RequestBody FlowOperationDTO req) {
        // back and adopt pass the tenant id along with the user id, while refuse passes only the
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
    public RestResultDTO<Void> deleteByIds(@Valid @NotEmpty(message = "ID列表要求非空")  @Schema(description = "id列表") @RequestBody List<Long> ids) {
        // @NotEmpty carries a literal message, so if the constraint is enforced the client
        // receives "ID列表要求非空" through the global handler's constraint-violation branch.
        medicamentReturnService.deleteByIds(ids);
        return RestResultDTO.newSuccess();
    }

    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResultDTO<MedicamentReturnDetailResDTO> detail(SimpleUserDto user,
                                                              @RequestParam("id") Long id) {
        // The detail lookup is scoped by the caller's tenant id together with the record id.
        return RestResultDTO.newSuccess(medicamentReturnService.detail(id, user.getTenantId()));
    }

    @Operation(summary = "重新上报")
    @PostMapping("report_again")
    public RestResultDTO<Void> reportAgain(@Valid @RequestBody MedicamentReturnAgainReqDTO req, SimpleUserDto user) {
        medicamentReturnService.reportAgain(req, user.getUserId(), user.getTenantId());
        return RestResultDTO.newSuccess();
    }

    @Operation(summary = "获取药剂回库流程")
    @GetMapping("get_medicament_return_flow")
    public RestResultDTO<List<EventFlowDTO>> getMedicamentReturnFlow(SimpleUserDto user) {
        // Passes null as the first argument and fixes the scene to MEDICAMENT_RETURN, so only the
        // caller ids vary between requests.
        return RestResultDTO.newSuccess(flowService.getEventFlow(null, user.getUserId(), user.getTenantId(),
                ApplicationSceneEnum.MEDICAMENT_RETURN));
    }

    @Operation(summary = "根据出库采购编码查询回库信息")
    @GetMapping("query_return_data")
    public RestResultDTO<List<MedicamentReturnInfoDTO>> queryReturnData(@RequestParam("outStoreCodes") List<String> outStoreCodes) {
        // outStoreCodes binds from repeated parameters or one comma-separated value, so
        // ?outStoreCodes=A1,B2 gives [A1, B2]. The parameter is required, so omitting it fails
        // before this method runs.
        return RestResultDTO.newSuccess(medicamentReturnService.queryReturnData(outStoreCodes));
    }

    @Operation(summary = "撤销")
    @PostMapping("revoke_process")
    public RestResultDTO<Boolean> revokeProcess(@RequestBody @Validated RevokeProcessSaveReq req,HttpServletRequest request) {
        // Unlike the other handlers, this one resolves the caller from the request through
        // UmsManagerService. It hands that UserStaffDetailDTO to the service together with the
        // validated request.
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResultDTO.newSuccess(medicamentReturnService.revokeProcess(req,userInfo));
    }
}
