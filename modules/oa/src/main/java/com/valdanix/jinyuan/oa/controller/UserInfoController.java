/*
 * Base controller that turns request credentials into login information for its subclasses. A
 * token is looked up under three names, each first as a request parameter and then as a header.
 * Its scheme prefix is stripped, and it is then exchanged with the CAS server Feign client for
 * user data. That data is reshaped into a LoginReturnInfoDto. getUserId and getTenantId build on
 * this chain and repeat the remote call on every invocation, since no result is kept.
 */
package com.valdanix.jinyuan.oa.controller;

import cn.hutool.core.util.StrUtil;

import com.valdanix.cloud.cas.server.ui.service.ICasServerFeignClient;
import com.valdanix.cloud.vfs.cmmon.web.util.RestResultUtil;
import com.valdanix.cloud.vfs.common.mapper.JsonMapper;
import com.valdanix.cloud.vfs.data.dto.LoginReturnInfoDto;
import com.valdanix.cloud.vfs.data.dto.RestResultDto;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Map;

public class UserInfoController {

	@Resource
	private ICasServerFeignClient casServerFeignClient;
	private static final JsonMapper MAPPER = new JsonMapper();

	/**
	 * 解析请求 --- 依次解析 Authorization、access_token、token 字段
	 *
	 * @param request
	 * @return 去掉前缀后的 token 值
	 */
	public String getAccessTokenFromHead(HttpServletRequest request) {
		String authorization = this.getValue(request, "Authorization");
		String accessToken = this.getValue(request, "access_token");
		String token = this.getValue(request, "token");
		// Precedence is Authorization, then access_token, then token; a later name is used only
		// when every earlier one is blank.
		String finalToken = StrUtil.isNotBlank(authorization) ? authorization : StrUtil.isNotBlank(accessToken) ? accessToken : token;
		if (StrUtil.isBlankOrUndefined(finalToken)) {
			return null;
		}
		String[] finalTokenArray = finalToken.split(" ");
		// Splitting on a single space drops a scheme prefix: "Bearer abc" gives "abc", and a bare
		// "abc" is returned unchanged.
		return finalTokenArray.length == 1 ? finalTokenArray[0] : finalTokenArray[1];
	}

	/**
	 * 读取请求参数，参数为空时读取同名请求头
	 *
	 * @param req http 请求
	 * @param name 字段名
	 * @return 字段值，为空时返回 null
	 */
	private String getValue(HttpServletRequest req, String name) {
		String value = req.getParameter(name);
		// Query parameters win over headers, and blank or literal "undefined" values fall through
		// to the header.
		if (StrUtil.isBlankOrUndefined(value)) {
			value = req.getHeader(name);
		}
		if (StrUtil.isBlankOrUndefined(value)) {
			value = null;
		}
		return value;
	}

	public LoginReturnInfoDto getLoginInfo(HttpServletRequest request) {
		return this.getLoginInfo(this.getAccessTokenFromHead(request));
	}


	public LoginReturnInfoDto getLoginInfo(String accessToken) {
		LoginReturnInfoDto returnValue = new LoginReturnInfoDto();
		if (StrUtil.isBlankOrUndefined(accessToken)) {
			// A blank token yields an empty DTO rather than null, so getTenantId returns null
			// instead of failing.
			return returnValue;
		}
		// The prefix stripped by getAccessTokenFromHead is added back because the CAS lookup
		// expects a Bearer value.
		RestResultDto user = this.casServerFeignClient.getUserByToken("Bearer " + accessToken);
		RestResultUtil.handleRestResult(user, "校验秘钥信息失败！");
		// The payload is round-tripped through JSON into a map, so systemList, which arrives as a
		// JSON string, can be removed before mapping the rest onto the DTO and then parsed
		// separately into a list.
		Map<String, Object> mapValue = MAPPER.fromJson(MAPPER.toJson(user.getData()), Map.class);
		String systemList = (String) mapValue.get("systemList");
		mapValue.remove("systemList");
		LoginReturnInfoDto info = MAPPER.fromJson(MAPPER.toJson(mapValue), LoginReturnInfoDto.class);
		if (!StrUtil.isBlankOrUndefined(systemList)) {
			info.setSystemList(MAPPER.fromJson(systemList, List.class));
		}
		return info;
	}

	/**
	 * 获取当前用户所属租户id
	 */
	public String getTenantId(HttpServletRequest request) {
		return this.getLoginInfo(request).getTenantId();
	}

	public String getToken(HttpServletRequest request) {
		return this.getAccessTokenFromHead(request);
	}

	/**
	 * 获取当前 userId
	 */
	public String getUserId(HttpServletRequest request) {
		return this.getUserId(this.getAccessTokenFromHead(request));
	}

	private String getUserId(String accessToken) {
		if (StrUtil.isBlankOrUndefined(accessToken)) {
			return null;
		}
		LoginReturnInfoDto info = this.getLoginInfo(accessToken);
		// Guards the case where the lookup produced no info, returning null so callers raise
		// USER_EMPTY.
		if (null == info) {
			return null;
		}
		return info.getUserId();
	}

}
