/*
 * Records one communication event for the calling user. The single endpoint validates the JSON
 * body, requires a non-empty userId header, and passes both to PublicCommunicationService,
 * returning its Boolean result wrapped in RestResultDTO.
 */
package com.valdanix.jinyuan.oa.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.dto.request.PublicCommunicationCreateReq;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.service.PublicCommunicationService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 公共通讯录通讯记录 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/public_communication")
@Tag(name = "公共通讯录通讯记录")
public class PublicCommunicationController extends UserInfoController {

	@Resource
	private PublicCommunicationService publicCommunicationService;

	@PostMapping("/create")
	@Operation(summary = "创建公共通讯录通讯记录")
	public RestResultDTO<Boolean> create(@RequestBody @Valid PublicCommunicationCreateReq req, HttpServletRequest request) {
		String userId = request.getHeader("userId");
		// isEmpty rejects a missing or empty header with USER_EMPTY. A whitespace-only value
		// passes through as the user id, and body validation has already run by this point.
		if (StringUtils.isEmpty(userId)) {
			throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
		}
		return RestResultDTO.newSuccess(publicCommunicationService.create(req, userId));
	}
}
