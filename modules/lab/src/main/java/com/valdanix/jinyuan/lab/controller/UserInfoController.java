/*
 * Base class for the controllers that resolves the caller's access token from request parameters
 * or headers and turns it into login details through the CAS server Feign client.
 * getAccessTokenFromHead feeds getLoginInfo, and getTenantId, getUserId and getToken are thin
 * wrappers over that path. The client is field-injected, so lookups need the subclass to be a
 * Spring bean.
 */
package com.valdanix.jinyuan.lab.controller;

import cn.hutool.core.util.StrUtil;

import com.valdanix.cloud.cas.server.ui.service.ICasServerFeignClient;
import com.valdanix.cloud.vfs.cmmon.web.util.RestResultUtil;
import com.valdanix.cloud.vfs.common.mapper.JsonMapper;
import com.valdanix.cloud.vfs.data.dto.LoginReturnInfoDto;
import com.valdanix.cloud.vfs.data.dto.RestResultDto;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

public class UserInfoController {
    @Resource
    private  ICasServerFeignClient casServerFeignClient;

    private final static JsonMapper MAPPER = new JsonMapper();

    /**
     * Names are tried in the order Authorization, access_token, token, and the first non-blank one
     * wins; it is split on spaces and the second part kept when there are several, so "Bearer abc"
     * gives abc and a bare "abc" stays abc.
     */
    public String getAccessTokenFromHead(HttpServletRequest request) {
        String authorization = getValue(request, "Authorization");
        String accessToken = getValue(request, "access_token");
        String token = getValue(request, "token");
        String finalToken = StrUtil.isNotBlank(authorization) ? authorization : (StrUtil.isNotBlank(accessToken) ? accessToken : token);
        if (StrUtil.isBlankOrUndefined(finalToken)) {
            return null;
        } else {
            String[] finalTokenArray = finalToken.split(" ");
            return finalTokenArray.length == 1 ? finalTokenArray[0] : finalTokenArray[1];
        }
    }

    /**
     * A request parameter beats a header of the same name; isBlankOrUndefined also treats the
     * literal strings null and undefined as absent, and such values come back as null.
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
        return this.getLoginInfo(this.getAccessTokenFromHead(request));
    }

    /**
     * A blank token yields an empty LoginReturnInfoDto rather than null; otherwise the Bearer
     * prefix is put back for the CAS call.
     */
    public LoginReturnInfoDto getLoginInfo(String accessToken) {
        LoginReturnInfoDto returnValue = new LoginReturnInfoDto();
        if (StrUtil.isBlankOrUndefined(accessToken)) {
            return returnValue;
        } else {
            RestResultDto user = this.casServerFeignClient.getUserByToken("Bearer " + accessToken);
            RestResultUtil.handleRestResult(user, "校验秘钥信息失败！");
            // The data is round-tripped through a map so systemList, which arrives as a JSON
            // string, can be removed and parsed into a list separately rather than handed as text
            // to the DTO's list field.
            Map<String, Object> mapValue = MAPPER.fromJson(MAPPER.toJson(user.getData()), Map.class);
            String systemList = (String) mapValue.get("systemList");
            mapValue.remove("systemList");
            LoginReturnInfoDto info = MAPPER.fromJson(MAPPER.toJson(mapValue), LoginReturnInfoDto.class);
            if (!StrUtil.isBlankOrUndefined(systemList)) {
                info.setSystemList(MAPPER.fromJson(systemList, List.class));
            }

            return info;
        }
    }

    public String getTenantId(HttpServletRequest request) {
        return this.getLoginInfo(request).getTenantId();
    }

    public String getToken(HttpServletRequest request) {
        return this.getAccessTokenFromHead(request);
    }

    public String getUserId(HttpServletRequest request) {
        return this.getUserId(this.getAccessTokenFromHead(request));
    }

    private String getUserId(String accessToken) {
        if (StrUtil.isBlankOrUndefined(accessToken)) {
            return null;
        } else {
            LoginReturnInfoDto info = this.getLoginInfo(accessToken);
            return null == info ? null : info.getUserId();
        }
    }
}
