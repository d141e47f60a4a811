/*
 * Connects the report engine's token hooks to the CAS server. The token is read from the request's
 * token header and sent as a Bearer authorization to look up the logged-in user. That user must
 * match the userId and tenantId headers of the current request. getUsername and verifyToken both
 * go through getUserByToken, so each call makes a remote lookup.
 */
package com.valdanix.jinyuan.report.controller.config;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.valdanix.cloud.cas.server.ui.service.ICasServerFeignClient;
import com.valdanix.cloud.vfs.data.dto.RestResultDto;
import com.valdanix.jinyuan.report.controller.util.HttpServletRequestUtils;
import com.valdanix.jinyuan.report.dto.LoginUserDto;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.jeecg.modules.jmreport.api.JmReportTokenServiceI;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Component;

@Component
public class JmReportTokenService implements JmReportTokenServiceI{
    @Resource
    ICasServerFeignClient iCasServerFeignClient;

    @Override
    public String getToken(HttpServletRequest request) {
        return request.getHeader("token");
    }

    @Override
    public String getUsername(String token) {
        return Optional
                .ofNullable(getUserByToken(token))
                .map(LoginUserDto::getUserName)
                .orElse(null);
    }

    @Override
    public Boolean verifyToken(String token) {

        // A null user means the lookup failed or returned a non-success result, so verification
        // fails before any header is read.
        LoginUserDto user = getUserByToken(token);

        if (Objects.isNull(user)){
            return false;
        }

        // Both ids are required, since a null id would equal a missing header in the comparison
        // below.
        if (Objects.isNull(user.getUserId())
                || Objects.isNull(user.getTenantId())){
            return false;
        }

        HttpServletRequest request = HttpServletRequestUtils.getHttpRequest();

        String requestUserId = request.getHeader("userId");
        String requestTenantId = request.getHeader("tenantId");

        // A missing header gives null, which never equals the non-null ids checked above, so such
        // a request is rejected.
        return Objects.equals(requestUserId, user.getUserId()) && Objects.equals(requestTenantId, user.getTenantId());
    }

    @Override
    public Map<String, Object> getUserInfo(String token) {
        //返回租户这些任意想要传递的参数
        return Maps.newHashMap();
    }

    @Override
    public HttpHeaders customApiHeader() {
        String authorization = getAuthorization(getToken());

        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.AUTHORIZATION, authorization);

        return headers;
    }

    @Override
    public String getTenantId() {
        HttpServletRequest request = HttpServletRequestUtils.getHttpRequest();
        return request.getHeader("tenantId");
    }

    private LoginUserDto getUserByToken(String token){
        RestResultDto result = iCasServerFeignClient.getUserByToken(getAuthorization(token));

        // The untyped payload is written to JSON and parsed again to get a LoginUserDto; a null
        // result or a non-success code gives null.
        return Optional
                .ofNullable(result)
                .filter(rs -> Objects.equals(rs.getResult(), RestResultDto.RESULT_SUCC))
                .map(rs -> JSON.parseObject(JSON.toJSONString(rs.getData()), LoginUserDto.class))
                .orElse(null);
    }

    private String getAuthorization(String token){
        // For token "abc" this gives "Bearer abc"; a null token becomes "Bearer null".
        return String.format("Bearer %s", token);
    }
}
