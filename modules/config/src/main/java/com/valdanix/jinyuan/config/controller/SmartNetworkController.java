/*
 * Base class for controllers that identifies the caller from a bearer token. The token is looked
 * up in request parameters or headers and sent to the CAS server Feign client. The returned user
 * data is converted into a LoginReturnInfoDto. The tenant and user id helpers go through
 * getLoginInfo, so each call makes its own remote lookup, with nothing cached.
 */
package com.valdanix.jinyuan.config.controller;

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

    private final static JsonMapper MAPPER = new JsonMapper();

    public String getAccessTokenFromHead(HttpServletRequest request) {
        String authorization = getValue(request, "Authorization");
        String accessToken = getValue(request, "access_token");
        String token = getValue(request, "token");
        // Priority is Authorization, then access_token, then token. For each name, getValue checks
        // the parameter first and the header second.
        String finalToken = StrUtil.isNotBlank(authorization) ?
                authorization : (StrUtil.isNotBlank(accessToken) ? accessToken : token);

        if (StrUtil.isBlankOrUndefined(finalToken)) {
            return null;// 若 token 为空则返回 null
        }
        String[] finalTokenArray = finalToken.split(" "); // 去除 Bearer 前缀
        // "Bearer abc" splits into two parts, so "abc" is returned, while a bare "abc" comes back
        // unchanged. Any parts after the second are dropped.
        return finalTokenArray.length == 1 ? finalTokenArray[0] : finalTokenArray[1];
    }

    /**
     * 先取请求参数，为空时再取请求头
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
        // With no token, an empty DTO is returned without a remote call, so getTenantId can
        // dereference the result safely.
        if (StrUtil.isBlankOrUndefined(accessToken)) {
            return returnValue;
        }
        RestResultDto userRestDto = casServerFeignClient.getUserByToken("Bearer " + accessToken);
        RestResultUtil.handleRestResult(userRestDto, "校验秘钥信息失败！");
        String json = MAPPER.toJson(userRestDto.getData());
        // The payload is round-tripped through JSON to bind it to the DTO. systemList arrives as a
        // JSON string, so it is removed before binding and parsed separately into a list.
        Map<String, Object> mapValue = MAPPER.fromJson(json, Map.class);
        String systemList = (String) mapValue.get("systemList");
        mapValue.remove("systemList");
        json = MAPPER.toJson(mapValue);
        LoginReturnInfoDto info = MAPPER.fromJson(json, LoginReturnInfoDto.class);
        if (!StrUtil.isBlankOrUndefined(systemList)) {
            info.setSystemList(MAPPER.fromJson(systemList, List.class));
        }
        return info;
    }

    public String getTenantId(HttpServletRequest request) {
        return getLoginInfo(request).getTenantId();
    }

    /**
     * 从请求中获取token
     */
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
