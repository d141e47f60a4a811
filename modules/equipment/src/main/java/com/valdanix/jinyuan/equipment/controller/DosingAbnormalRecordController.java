/*
 * Serves the /dosing_abnormal_record endpoints for abnormal records raised by intelligent dosing.
 * The paged list is limited to the mining areas linked to the logged-in user. UmsManagerService
 * gives the user, FacilityService gives the area ids, and the request is rewritten with the
 * allowed areas before DosingAbnormalRecordService runs the query. Handling and ignoring pass the
 * caller's login info to the service, while saving and the plain record list forward the body
 * without that scoping.
 */
package com.valdanix.jinyuan.equipment.controller;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordListRes;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordReq;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingAbnormalRecordDealReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingAbnormalRecordPageReq;
import com.valdanix.jinyuan.equipment.dto.response.DosingAbnormalRecordPageRes;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.DosingAbnormalRecordService;
import com.valdanix.jinyuan.equipment.service.FacilityService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.HashSet;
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
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 智能加药异常记录 前端控制器
 * </p>
 */
@RestController
@RequestMapping("/dosing_abnormal_record")
@Tag(name = "智能加药异常记录")
public class DosingAbnormalRecordController {

	@Resource
	private DosingAbnormalRecordService dosingAbnormalRecordService;
	@Resource
	private FacilityService facilityService;

	@Resource
	private UmsManagerService umsManagerService;

	@Operation(summary = "查询智能加药异常记录分页列表")
	@GetMapping("page")
	public RestResponse<DataStoreDTO<DosingAbnormalRecordPageRes>> page(Pageable pageable, @Validated @ParameterObject DosingAbnormalRecordPageReq req, HttpServletRequest request) {
		// The caller's user id, read from the request's login info, selects which mining areas
		// this user may see.
		List<String> miningAreaIds = facilityService.getMiningAreaIdsByUserId(umsManagerService.getLoginInfo(request).getId());
		// A user with no mining areas gets a success response without data, and the service is not
		// queried.
		if (CollUtil.isEmpty(miningAreaIds)) {
			return RestResponse.newSuccess();
		}
		Set<String> miningAreaIdList = new HashSet<>();
		// An explicit miningAreaId narrows the filter to that one area, but only when the user
		// owns it. For example, with user areas [A, B], a request for A queries {A}, a request for
		// C returns an empty success, and a blank value queries {A, B}.
		if (StringUtils.isNotBlank(req.getMiningAreaId())) {
			if (!miningAreaIds.contains(req.getMiningAreaId())) {
				return RestResponse.newSuccess();
			}
			miningAreaIdList.add(req.getMiningAreaId());
		} else {
			miningAreaIdList.addAll(miningAreaIds);
		}
		// The computed set overwrites any miningAreaIds the client sent before the request reaches
		// pageList.
		req.setMiningAreaIds(miningAreaIdList);
		return RestResponse.newSuccess(dosingAbnormalRecordService.pageList(pageable, req));
	}

	@Operation(summary = "处理")
	@PostMapping("handle")
	public RestResponse<Boolean> handle(@Validated @RequestBody DosingAbnormalRecordDealReq req, HttpServletRequest request) {
		// The caller's login info is handed to the service alongside the validated body.
		return RestResponse.newSuccess(dosingAbnormalRecordService.handle(req, umsManagerService.getLoginInfo(request)));
	}

	@Operation(summary = "忽略")
	@PostMapping("ignore")
	public RestResponse<Boolean> ignore(@Validated @RequestBody DosingAbnormalRecordDealReq req, HttpServletRequest request) {
		// Takes the same request type as handle and likewise passes the caller's login info. Only
		// the service method called differs.
		return RestResponse.newSuccess(dosingAbnormalRecordService.ignore(req, umsManagerService.getLoginInfo(request)));
	}

	@Operation(summary = "新增修改")
	@PostMapping("save_or_update")
	public RestResponse<Long> saveOrUpdate(@Validated @RequestBody DosingAbnormalRecordSaveReq req) {
		return RestResponse.newSuccess(dosingAbnormalRecordService.saveOrUpdate(req));
	}

	@Operation(summary = "查询异常记录列表")
	@PostMapping("query_abnormal_record_list")
	public RestResponse<List<DosingAbnormalRecordListRes>> queryAbnormalRecordList(@RequestBody DosingAbnormalRecordReq req) {
		// Unlike page, this endpoint does not validate the body and applies no mining-area scoping
		// before the service call.
		return RestResponse.newSuccess(dosingAbnormalRecordService.queryAbnormalRecordList(req));
	}

}
