/*
 * Serves the /dosingConfig endpoints for inlet and outlet dosing configuration per production
 * line. These cover create, update, delete by line, paged listing, detail, switching the model and
 * intelligent control, and lookups by line or mining area. Every handler forwards to
 * DosingConfigService and wraps the result in RestResponse.newSuccess. Where the service needs the
 * caller, the controller resolves login info from the request with UmsManagerService. Unlike the
 * other dosing controllers, the paged list passes that user to the service instead of narrowing
 * mining areas here.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.DosingConfDetailDTO;
import com.valdanix.jinyuan.equipment.dto.request.ChangeSwitchReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingConfPageReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingConfigSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.ProductLineStatusSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.DosingConfStatusRes;
import com.valdanix.jinyuan.equipment.dto.response.DosingConfigDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.DosingConfigPageRes;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.DosingConfigService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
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
 * 进出水加药配置 前端控制器
 * </p>
 */
@RestController
@RequestMapping("/dosingConfig")
@Tag(name = "进出水加药配置")
public class DosingConfigController {

	private static final Logger log = LoggerFactory.getLogger(DosingConfigController.class);

	@Resource
	private DosingConfigService dosingConfigService;

	@Resource
	private UmsManagerService umsManagerService;


	@Operation(summary = "新增")
	@PostMapping("save")
	public RestResponse<Boolean> save(@RequestBody @Validated DosingConfigSaveReq req) {
		return RestResponse.newSuccess(dosingConfigService.save(req));
	}

	@Operation(summary = "修改")
	@PostMapping("update")
	public RestResponse<Boolean> update(@RequestBody @Validated DosingConfigSaveReq req) {
		return RestResponse.newSuccess(dosingConfigService.update(req));
	}

	@Operation(summary = "批量删除")
	@PostMapping("delete_by_product_line")
	public RestResponse<Boolean> deleteByProductLine(@Schema(description = "产线ID") @RequestBody Set<String> productLineIds) {
		return RestResponse.newSuccess(dosingConfigService.deleteByProductLine(productLineIds));
	}


	@Operation(summary = "分页列表")
	@GetMapping("page")
	public RestResponse<DataStoreDTO<DosingConfigPageRes>> page(Pageable pageable, @Validated @ParameterObject DosingConfPageReq req, HttpServletRequest request) {

		// The whole login detail is passed on, and this controller does no mining-area filtering
		// of its own.
		UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
		return RestResponse.newSuccess(dosingConfigService.pageList(pageable, req, userInfo));
	}

	@Operation(summary = "查询详情")
	@GetMapping("detail")
	public RestResponse<DosingConfigDetailRes> detail(@Schema(description = "ID") @RequestParam("id") Long id) {
		return RestResponse.newSuccess(dosingConfigService.detail(id));
	}

	@Operation(summary = "修改模型状态")
	@PostMapping("upd_model_status")
	public RestResponse<Boolean> updModelStatus(@RequestBody @Validated ChangeSwitchReq req, HttpServletRequest request) {
		return RestResponse.newSuccess(dosingConfigService.updModelStatus(req, umsManagerService.getLoginInfo(request)));
	}

	@Operation(summary = "修改智能控制")
	@PostMapping("upd_intelligent_control")
	public RestResponse<Boolean> updIntelligentControl(@RequestBody @Validated ChangeSwitchReq req, HttpServletRequest request) {
		return RestResponse.newSuccess(dosingConfigService.updIntelligentControl(req, umsManagerService.getLoginInfo(request)));
	}

	@Operation(summary = "根据产线查询配置")
	@GetMapping("query_conf_by_product_line")
	public RestResponse<DosingConfDetailDTO> queryConfByProductLine(@Schema(description = "产线ID") @RequestParam("productLineId") String productLineId) {
		return RestResponse.newSuccess(dosingConfigService.queryConfByProductLine(productLineId));
	}

	@Operation(summary = "根据矿区查询加药配置状态")
	@GetMapping("query_conf_by_mining_area")
	public RestResponse<List<DosingConfStatusRes>> queryConfMiningArea(@Schema(description = "矿区ID") @RequestParam("miningAreaId") String miningAreaId) {
		return RestResponse.newSuccess(dosingConfigService.queryConfMiningArea(miningAreaId));
	}

	@Operation(summary = "批量修改模型状态")
	@PostMapping("upd_status_batch")
	public RestResponse<Boolean> updStatusBatch(@Schema(description = "矿区ID") @RequestBody @Validated List<ProductLineStatusSaveReq> req) {
		return RestResponse.newSuccess(dosingConfigService.updStatusBatch(req));
	}

	/**
	 * This path is camel-case, unlike the snake-case paths of the other endpoints here, so callers
	 * must use it exactly as written.
	 */
	@Operation(summary = "查询产线的场景")
	@GetMapping("querySceneByProductLine")
	public RestResponse<Integer> querySceneByProductLine(@Schema(description = "产线ID") @RequestParam("productLineId") String productLineId) {
		return RestResponse.newSuccess(dosingConfigService.querySceneByProductLine(productLineId));
	}

}
