/*
 * Exposes /user/get_phone_by_staff_id, which looks up a staff member's phone number through
 * UserManagerService, scoped by the "tenantId" request header, and returns it with the message
 * "查询成功".
 */
package com.valdanix.jinyuan.schedule.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.schedule.manager.UserManagerService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user")
@Validated
@Tag(name = "用户管理")
public class UserController extends SmartNetworkController{

	@Resource
	private UserManagerService userManagerService;

	/**
	 * 根据人员id获取电话
	 */
	@Operation(summary = "根据人员id获取电话")
	@GetMapping("get_phone_by_staff_id")
	public RestResultDTO<String> getPhoneByStaffId(HttpServletRequest request,
												   @Parameter(description = "人员staffId", required = false) String staffId
	){
		// The tenant comes from the raw header, not the inherited token helpers. staffId is
		// optional, so it may be null when it reaches the service.
		return RestResultDTO.newSuccess(userManagerService.getPhoneByStaffId(request.getHeader("tenantId"), staffId), "查询成功");
	}

}
