/*
 * Serves flow configuration over HTTP under /flow and hands each request to FlowService.
 * Tenant-scoped reads and the edit take tenantId as a header. Add instead resolves the caller to a
 * staff record through UmsManagerService and writes the user's id and name onto the command before
 * saving. Bodies and query objects marked @Validated or @Valid pass bean validation before any
 * service call.
 */
package com.valdanix.jinyuan.flow.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.flow.dto.FlowAddCommand;
import com.valdanix.jinyuan.flow.dto.FlowBatchDeleteCommand;
import com.valdanix.jinyuan.flow.dto.FlowByApplicationSceneReq;
import com.valdanix.jinyuan.flow.dto.FlowDetailDTO;
import com.valdanix.jinyuan.flow.dto.FlowDetailQuery;
import com.valdanix.jinyuan.flow.dto.FlowEditCommand;
import com.valdanix.jinyuan.flow.dto.FlowNodeDTO;
import com.valdanix.jinyuan.flow.dto.FlowPageDTO;
import com.valdanix.jinyuan.flow.dto.FlowPageQuery;
import com.valdanix.jinyuan.flow.dto.FlowPathQuery;
import com.valdanix.jinyuan.flow.dto.SimpleUserDto;
import com.valdanix.jinyuan.flow.api.EventFlowDTO;
import com.valdanix.jinyuan.flow.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.flow.exception.UnifiedException;
import com.valdanix.jinyuan.flow.manager.UmsManagerService;
import com.valdanix.jinyuan.flow.service.FlowService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 流程配置
 */
@Tag(name = "流程配置")
@RestController
@RequestMapping("/flow")
@RequiredArgsConstructor
public class FlowController {

	/**
	 * Both final fields are injected through the constructor that Lombok generates for final
	 * fields.
	 */
	private final FlowService flowService;
	private final UmsManagerService umsManagerService;

	@Operation(summary = "新增流程")
	@PostMapping("add")
	public RestResultDTO<Void> addFlow(@Validated @RequestBody FlowAddCommand command, @Parameter(hidden = true) HttpServletRequest request) {
		UserStaffDetailDTO staffDetailDTO = getLoginInfo(request);
		// The creator's id and name come from the looked-up staff record and replace whatever the
		// client sent in the command.
		command.setUserId(staffDetailDTO.getId());
		command.setUserName(staffDetailDTO.getStaffName());
		flowService.addFlow(command);
		return RestResultDTO.newSuccess();
	}

	@Operation(summary = "删除流程")
	@PostMapping("batch_delete")
	public RestResultDTO<Void> batchDeleteFlow(@Validated @RequestBody FlowBatchDeleteCommand command) {
		// No user or tenant header is read; the command alone selects what to delete.
		flowService.deleteFlow(command);
		return RestResultDTO.newSuccess();
	}

	@Operation(summary = "编辑流程")
	@PostMapping("edit")
	public RestResultDTO<Void> editFlow(@Validated @RequestBody FlowEditCommand command, @Parameter(hidden = true) @RequestHeader String tenantId) {
		// @RequestHeader is required by default, so a request without a tenantId header fails
		// before the service is called.
		flowService.editFlow(tenantId, command);
		return RestResultDTO.newSuccess();
	}

	@Operation(summary = "查询流程")
	@GetMapping("page")
	public RestResultDTO<DataStoreDTO<FlowPageDTO>> page(@Validated FlowPageQuery query, Pageable pageable, @Parameter(hidden = true) @RequestHeader String tenantId) {
		return RestResultDTO.newSuccess(flowService.flowPage(tenantId, query, pageable));
	}

	@Operation(summary = "查询流程详情")
	@GetMapping("detail")
	public RestResultDTO<FlowDetailDTO> detail(@Validated FlowDetailQuery query, @RequestHeader String tenantId) {
		return RestResultDTO.newSuccess(flowService.flowDetail(tenantId, query));
	}

	@Operation(summary = "获取流程所有路径")
	@GetMapping("path")
	public RestResultDTO<List<List<FlowNodeDTO>>> flowPath(@Validated FlowPathQuery query, @Parameter(hidden = true) @RequestHeader String tenantId) {
		return RestResultDTO.newSuccess(flowService.flowPath(tenantId, query));
	}

   @Operation(summary = "获取某应用场景的事件流程")
   @GetMapping("get_flow_by_application_scene")
   public RestResultDTO<List<EventFlowDTO>> getFlowByApplicationScene(SimpleUserDto user, @Valid FlowByApplicationSceneReq req) {
       // Passes null for the production line. The scene is taken from the validated request rather
       // than fixed as in the event endpoints.
       return RestResultDTO.newSuccess(flowService.getEventFlow(null, user.getUserId(),
			   user.getTenantId(), req.getApplicationScene()));
   }

	@Operation(summary = "根据流程ID查询节点信息")
	@GetMapping("query_nodes_by_flow_id")
	public RestResultDTO<List<FlowNodeDTO>> queryNodesByFlowId(@Validated FlowPathQuery query, @Parameter(hidden = true) @RequestHeader String tenantId) {
		// Takes the same FlowPathQuery input as flowPath, but returns a flat node list instead of
		// a list of paths.
		return RestResultDTO.newSuccess(flowService.queryNodesByFlowId(tenantId, query));
	}

	/**
	 * 获取登录用户信息
	 *
	 * @param request  HttpServletRequest
	 * @return 用户详情
	 */
	private UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {
		String userId = request.getHeader("userId");
		String tenantId = request.getHeader( "tenantId");
		// StringUtils.isEmpty treats null and the empty string as missing, but a whitespace-only
		// id passes. The user is checked before the tenant, so a request lacking both reports
		// USER_EMPTY.
		if (StringUtils.isEmpty(userId)) {
			throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
		}
		if (StringUtils.isEmpty(tenantId)) {
			throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
		}
		// The lookup uses the tenant and the user together.
		UserStaffDetailDTO detailDTO = umsManagerService.getUserById(tenantId, userId);
		// An unknown user is reported with the same USER_EMPTY code as a missing header, so the
		// code alone does not tell the two cases apart.
		if (detailDTO == null) {
			throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
		}
		return detailDTO;
	}
}
