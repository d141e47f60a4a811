/*
 * Logs users into two external systems and returns what each hands back. akLogin loads every
 * mining area of the given tenant and narrows them to the user's own. It then picks a third-party
 * account for those areas and posts a form login to the configured remote URL, returning the
 * parsed data or null. queryTokenByUserName first checks that the user exists among the configured
 * tenant's staff and copies the first match's details. It then asks the UMS service to log in by
 * username and fills a TokenResult from the response's data object.
 */
package com.valdanix.jinyuan.oa.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.http.ContentType;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.config.VortexUrlConfig;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.cmmon.web.component.RestTemplateComponent;
import com.valdanix.jinyuan.oa.domain.ThirdPartLoginAccount;
import com.valdanix.jinyuan.oa.dto.TokenResult;
import com.valdanix.jinyuan.oa.dto.UserInfoDTO;
import com.valdanix.jinyuan.oa.dto.ankang.LoginResponseDTO;
import com.valdanix.jinyuan.oa.dto.ankang.Result;
import com.valdanix.jinyuan.oa.enums.ThirdPartLoginEnum;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.manager.JcssManagerService;
import com.valdanix.jinyuan.oa.manager.UmsManagerService;
import com.valdanix.jinyuan.oa.service.ThirdPartLoginAccountService;
import com.valdanix.jinyuan.oa.service.ThirdPartLoginService;
import com.valdanix.jinyuan.oa.util.StreamUtils;

import jakarta.annotation.Resource;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import jodd.util.Base64;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.IterableUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Slf4j
@Service
public class ThirdPartLoginServiceImpl implements ThirdPartLoginService {


    @Value("${thirdpart.ankang.username}")
    private String anKUsername;
    @Value("${thirdpart.ankang.password}")
    private String anKPassword;
    //源地址
    @Value("${thirdpart.ankang.url}")
    private String anKUrl;

    @Value("${UMS_TENANT_ID}")
    private String tenantId;
    @Resource
    private UmsManagerService umsManagerService;

    public static String AN_K_LOGIN = "/api/api-uaa/oauth/user/token";

    public static String LOGIN_BY_USER_NAME = "cas/loginByUsername";

    public static String USER_NAME = "username";

    private static String CONTENT_TYPE = "content-type";

    private final RestTemplateComponent restTemplateComponent;

    private final VortexUrlConfig vortexUrlConfig;

    public ThirdPartLoginServiceImpl(RestTemplateComponent restTemplateComponent,
                                     VortexUrlConfig vortexUrlConfig) {
        this.restTemplateComponent = restTemplateComponent;
        this.vortexUrlConfig = vortexUrlConfig;
    }

    @Resource
    ThirdPartLoginAccountService thirdPartLoginAccountService;

    @Resource
    JcssManagerService jcssManagerService;

    /**
     * Returns null on a non-2xx status, an empty body or unparseable JSON; parse errors are
     * logged, not thrown. The tenantId parameter shadows the configured field, so the caller's
     * tenant is the one used here.
     */
    @Override
    public LoginResponseDTO akLogin(String tenantId, String userId) {
        //先获取租户下所有矿区

        Collection<FacilityDTO> allMiningAreas = jcssManagerService
                .getMiningArea(tenantId);

        // Filters the tenant's mining areas to those bound to the user and keeps only their ids,
        // so repeated ids collapse in the set.
        Set<String> miningAreaIds = StreamUtils.mapAsSet(
                jcssManagerService.getMiningAreaByUserId(userId, allMiningAreas), FacilityDTO::getId);

        // The account chosen depends on the user's area ids; the enum value limits the choice to
        // accounts for this one third-party system.
        ThirdPartLoginAccount account = thirdPartLoginAccountService.determineAccount(ThirdPartLoginEnum.AN_K, miningAreaIds);

        // Username and password are each Base64 encoded, then URL encoded, because Base64 output
        // can hold '+', '/' and '=', which a form body would otherwise misread; for example "ab"
        // becomes "YWI=" and is sent as "YWI%3D".
        HttpResponse httpResponse = HttpUtil.createPost(anKUrl + AN_K_LOGIN)
                .basicAuth("webApp", "webApp")
                .body("username=" + URLEncoder.encode(Base64.encodeToString(account.getUsername()), StandardCharsets.UTF_8)
                                + "&password=" + URLEncoder.encode(Base64.encodeToString(account.getPassword()), StandardCharsets.UTF_8),
                        ContentType.FORM_URLENCODED.toString()).execute();
        log.info("login response status: {}", httpResponse.getStatus());
        LoginResponseDTO loginResponseDTO = null;
        // Hutool's isOk accepts any status from 200 to 299.
        if (httpResponse.isOk()) {

            String body = httpResponse.body();

            if (!StringUtils.isEmpty(body)) {
                try {
                    // The anonymous TypeReference subclass keeps the generic
                    // Result<LoginResponseDTO> type at runtime, so fastjson can build the nested
                    // data object.
                    Result<LoginResponseDTO> result = JSONObject
                            .parseObject(body, new TypeReference<Result<LoginResponseDTO>>() {
                            });
                    // A body of literal JSON null gives a null result; the exception this raises
                    // is caught below, so null is returned.
                    loginResponseDTO = result.getData();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }

            return loginResponseDTO;
        }
        return loginResponseDTO;
    }

    /**
     * The tenant comes from UMS_TENANT_ID configuration, not from the caller.
     */
    @Override
    public TokenResult queryTokenByUserName(String userName) {
        TokenResult dto = new TokenResult();
        List<UserStaffDetailDTO> userList = umsManagerService.usersByTenantId(tenantId);
        if (CollUtil.isEmpty(userList)) {
            throw new UnifiedException("未获取到租户下的人员信息");
        }
        // The name match is exact and case-sensitive.
        List<UserStaffDetailDTO> users = userList.stream().filter(e -> e.getUserName().equals(userName)).collect(Collectors.toList());

        if (CollUtil.isEmpty(users)) {
            throw new UnifiedException(String.format("当前租户下不存在用户名为%s的人员！", userName));
        }
        // When several staff share the name, only the first in list order is used.
        UserStaffDetailDTO staffInfo = IterableUtils.first(users);
        UserInfoDTO userInfoDTO = new UserInfoDTO();
        // Copies only properties whose names and types match; any others stay unset.
        BeanUtils.copyProperties(staffInfo, userInfoDTO);

        // The base URL and the path are joined with no separator, so the configured UMS URL needs
        // a trailing slash.
        String url = vortexUrlConfig.getUmsUrl() + LOGIN_BY_USER_NAME;
        Map<String, Object> paramMap = Maps.newHashMap();
        paramMap.put(USER_NAME, userName);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set(CONTENT_TYPE, "application/json");
        ResponseEntity<String> responseEntity = restTemplateComponent.postJsonResponse(url, paramMap, String.class, httpHeaders);
        // Only a null body is rejected; a body without data still yields a TokenResult that
        // carries just the user info.
        if (Objects.isNull(responseEntity.getBody())) {
            throw new UnifiedException(UnifiedExceptionEnum.TOKEN_EMPTY);
        }
        // fastjson parses nested objects as JSONObject, which the cast below relies on.
        Map<String, Object> dataMap = JSON.parseObject(responseEntity.getBody(), Map.class);
        if (dataMap.containsKey("data") && (Objects.nonNull(dataMap.get("data")))) {
            JSONObject jsonObject = (JSONObject) dataMap.get("data");
            if (!jsonObject.isEmpty()) {
                // Each token field is copied only when present and is stored as its string form;
                // for example an expires_in of 3600 becomes "3600".
                if (jsonObject.get("access_token") != null) {
                    dto.setAccessToken(jsonObject.get("access_token").toString());
                }
                if (jsonObject.get("refresh_token") != null) {
                    dto.setRefreshToken(jsonObject.get("refresh_token").toString());
                }
                if (jsonObject.get("scope") != null) {
                    dto.setScope(jsonObject.get("scope").toString());
                }
                if (jsonObject.get("token_type") != null) {
                    dto.setTokenType(jsonObject.get("token_type").toString());
                }
                if (jsonObject.get("expires_in") != null) {
                    dto.setExpiresIn(jsonObject.get("expires_in").toString());
                }
            }
        }
        // User info is attached even when no token fields were found.
        dto.setUserInfoDTO(userInfoDTO);
        return dto;
    }
}
