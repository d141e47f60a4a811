/*
 * Serves the /dosing_abnormal_setting endpoints for intelligent-dosing abnormal rule settings: a
 * paged list, an initialisation call and an enable switch. The page endpoint limits results to the
 * logged-in user's mining areas, found through UmsManagerService and FacilityService. It writes
 * the allowed set onto the request before DosingAbnormalSettingService queries. The other two
 * endpoints forward straight to the service.
 */
package com.valdanix.jinyuan.equipment.controller;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.dto.request.DosingAbnormalEnableReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingAbnormalPageReq;
import com.valdanix.jinyuan.equipment.dto.response.DosingAbnormalSettingRes;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.DosingAbnormalSettingService;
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
 * 智能加药异常规则配置 前端控制器
 * </p>
 */
@RestController
@RequestMapping("/dosing_abnormal_setting")
@Tag(name = "智能加药异常规则配置")
public class DosingAbnormalSettingController {

	@Resource
	private UmsManagerService umsManagerService;

	@Resource
	private DosingAbnormalSettingService dosingAbnormalSettingService;
	@Resource
	private FacilityService facilityService;

	@Operation(summary = "查询智能加药异常规则配置分页列表")
	@GetMapping("page")
	public RestResponse<DataStoreDTO<DosingAbnormalSettingRes>> page(Pageable pageable, @Validated @ParameterObject DosingAbnormalPageReq req, HttpServletRequest request) {
		// Scoping matches the abnormal record list: a user with no areas gets an empty success,
		// and no query runs.
		List<String> miningAreaIds = facilityService.getMiningAreaIdsByUserId(umsManagerService.getLoginInfo(request).getId());
		if (CollUtil.isEmpty(miningAreaIds)) {
			return RestResponse.newSuccess();
		}
		Set<String> miningAreaIdList = new HashSet<>();
		// A requested area outside the user's areas returns an empty success, and a blank one
		// widens the filter to all of the user's areas.
		if (StringUtils.isNotBlank(req.getMiningAreaId())) {
			if (!miningAreaIds.contains(req.getMiningAreaId())) {
				return RestResponse.newSuccess();
			}
			miningAreaIdList.add(req.getMiningAreaId());
		} else {
			miningAreaIdList.addAll(miningAreaIds);
		}
		// Replaces whatever miningAreaIds the client sent with the computed set.
		req.setMiningAreaIds(miningAreaIdList);
		return RestResponse.newSuccess(dosingAbnormalSettingService.pageList(pageable, req));
	}

	@Operation(summary = "初始化智能加药异常规则")
	@GetMapping("init_setting")
	public RestResponse<Boolean> initSetting() {
		// Exposed as a GET with no parameters, so each call invokes initSetting and returns its
		// Boolean as is.
		return RestResponse.newSuccess(dosingAbnormalSettingService.initSetting());
	}

	@Operation(summary = "开启/关闭")
	@PostMapping("enable")
	public RestResponse<Boolean> enable(@RequestBody DosingAbnormalEnableReq req) {
		return RestResponse.newSuccess(dosingAbnormalSettingService.enable(req));
	}

}
