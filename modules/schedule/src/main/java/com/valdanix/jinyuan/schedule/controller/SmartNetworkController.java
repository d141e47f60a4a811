/*
 * Base controller that finds the caller's access token and exchanges it through the CAS Feign
 * client for login details. getAccessTokenFromHead checks "Authorization", then "access_token",
 * then "token", each read from parameters before headers, and strips a scheme prefix.
 * getLoginInfo, getTenantId and getUserId build on it. Each call makes a fresh remote lookup, with
 * nothing cached.
 */
package com.valdanix.jinyuan.schedule.controller;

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

public class SmartNetworkController {
	@Resource
	private ICasServerFeignClient casServerFeignClient;

	/**
	 * One shared JsonMapper, used for the map round-trips in getLoginInfo.
	 */
	private static final JsonMapper MAPPER = new JsonMapper();

	public String getAccessTokenFromHead(HttpServletRequest request) {
		String authorization = getValue(request, "Authorization");
		String accessToken = getValue(request, "access_token");
		String token = getValue(request, "token");
		if(StrUtil.isNotBlank(authorization)){
			token = authorization;
		}else if(StrUtil.isNotBlank(accessToken)){
			token = accessToken;
		}
		// Hutool's check also rejects the literal strings "null" and "undefined", which yields
		// null instead of a bogus token.
		if (StrUtil.isBlankOrUndefined(token)) {
			return null;
		}
		String[] finalTokenArray = token.split(" ");
		// "Bearer abc" splits into ["Bearer", "abc"] and gives "abc". A bare "abc" gives itself.
		// With more than one space, only the second piece is kept.
		return finalTokenArray.length == 1 ? finalTokenArray[0] : finalTokenArray[1];
	}

	/**
	 * A query or form parameter takes precedence over a header of the same name; blank values are
	 * normalized to null.
	 */
	private String getValue(HttpServletRequest req, String name) {
		String value = req.getParameter(name);
		if (StrUtil.isBlankOrUndefined(value)) {
			value = req.getHeader(name);
		}
		if (StrUtil.isBlankOrUndefined(value)) {
			value = null;
		}
		return value;
	}

	public LoginReturnInfoDto getLoginInfo(HttpServletRequest request) {
		return getLoginInfo(getAccessTokenFromHead(request));
	}

	public LoginReturnInfoDto getLoginInfo(String accessToken) {
		LoginReturnInfoDto returnValue = new LoginReturnInfoDto();
		// An empty DTO rather than null is returned, so callers such as getTenantId can
		// dereference the result without a check.
		if (StrUtil.isBlankOrUndefined(accessToken)) {
			return returnValue;
		}
		RestResultDto user = casServerFeignClient.getUserByToken("Bearer " + accessToken);

		RestResultUtil.handleRestResult(user, "校验秘钥信息失败！");

		// Round-tripping through JSON turns the data into a plain Map, whatever its runtime type.
		Map<String, Object> mapValue = MAPPER.fromJson(MAPPER.toJson(user.getData()), Map.class);

		// systemList is expected as a JSON string. It is removed before binding and parsed
		// separately into a List; a non-string value fails the cast.
		String systemList = (String) mapValue.get("systemList");

		mapValue.remove("systemList");
		LoginReturnInfoDto info = MAPPER.fromJson(MAPPER.toJson(mapValue),
				LoginReturnInfoDto.class);
		if (!StrUtil.isBlankOrUndefined(systemList)) {
			info.setSystemList(MAPPER.fromJson(systemList, List.class));
		}

		return info;
	}

	public String getTenantId(HttpServletRequest request) {
		return getLoginInfo(request).getTenantId();
	}

	public String getToken(HttpServletRequest request) {
		return getAccessTokenFromHead(request);
	}

	public String getUserId(HttpServletRequest request) {
		return getUserId(getAccessTokenFromHead(request));
	}

	private String getUserId(String accessToken) {
		if (StrUtil.isBlankOrUndefined(accessToken)) {
			return null;
		}
		LoginReturnInfoDto info = getLoginInfo(accessToken);
		if (null == info) {
			return null;
		}
		return info.getUserId();
	}
}
