/*
 * Serves the paged intelligent-dosing log list under /dosing_log, limited to the mining areas the
 * logged-in user can access. UmsManagerService gives the user, FacilityService gives the user's
 * area ids, and the narrowed request goes to DosingLogService.
 */
package com.valdanix.jinyuan.equipment.controller;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.dto.request.DosingLogPageReq;
import com.valdanix.jinyuan.equipment.dto.response.DosingLogPageRes;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.DosingLogService;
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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 智能加药日志 前端控制器
 * </p>
 */
@RestController
@RequestMapping("/dosing_log")
@Tag(name = "智能加药日志")
public class DosingLogController {

	@Resource
	private DosingLogService dosingLogService;

	@Resource
	private FacilityService facilityService;

	@Resource
	private UmsManagerService umsManagerService;

	@Operation(summary = "分页列表")
	@GetMapping("page")
	public RestResponse<DataStoreDTO<DosingLogPageRes>> page(Pageable pageable, @Validated @ParameterObject DosingLogPageReq req, HttpServletRequest request) {
		// Area ids are looked up by the id taken from the caller's login info.
		List<String> miningAreaIds = facilityService.getMiningAreaIdsByUserId(umsManagerService.getLoginInfo(request).getId());
		// A user with no areas gets an empty success, and no log query runs.
		if (CollUtil.isEmpty(miningAreaIds)) {
			return RestResponse.newSuccess();
		}
		Set<String> miningAreaIdSet = new HashSet<>();
		// A chosen area is kept only if it is among the user's areas; otherwise the response is
		// empty. For example, areas [A, B] with A selected give {A}, and a blank selection gives
		// {A, B}.
		if (StringUtils.isNotBlank(req.getMiningAreaId())) {
			if (!miningAreaIds.contains(req.getMiningAreaId())) {
				return RestResponse.newSuccess();
			}
			miningAreaIdSet.add(req.getMiningAreaId());
		} else {
			miningAreaIdSet.addAll(miningAreaIds);
		}
		// The computed set replaces any miningAreaIds supplied by the client.
		req.setMiningAreaIds(miningAreaIdSet);
		return RestResponse.newSuccess(dosingLogService.page(pageable, req));
	}
}
