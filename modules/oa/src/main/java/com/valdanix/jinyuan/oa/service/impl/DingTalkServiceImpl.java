/*
 * Gets a DingTalk-scoped token for a mobile number. It posts a form to the user management
 * service's login endpoint and copies the token fields from the response's data object into a
 * DingTokenResult. A null response body raises TOKEN_EMPTY. A body without a usable data object
 * yields a result with every field unset.
 */
package com.valdanix.jinyuan.oa.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.config.VortexUrlConfig;
import com.valdanix.cloud.vfs.cmmon.web.component.RestTemplateComponent;
import com.valdanix.jinyuan.oa.dto.DingTokenResult;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.service.DingTalkService;

import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class DingTalkServiceImpl implements DingTalkService {

    private final RestTemplateComponent restTemplateComponent;

    private final VortexUrlConfig vortexUrlConfig;

    /**
     * Keys of the login response: data wraps the token object, and the other keys name its fields.
     */
    private static final String PARAM_DATA = "data";

    private static final String PARAM_ACCESS_TOKEN = "access_token";

    private static final String PARAM_REFRESH_TOKEN = "refresh_token";

    private static final String PARAM_SCOPE = "scope";

    private static final String PARAM_TOKEN_TYPE = "token_type";

    private static final String PARAM_EXPIRES_IN = "expires_in";

    public DingTalkServiceImpl(RestTemplateComponent restTemplateComponent, VortexUrlConfig vortexUrlConfig) {
        this.restTemplateComponent = restTemplateComponent;
        this.vortexUrlConfig = vortexUrlConfig;
    }

    /**
     * 根据手机号获取token
     * @param mobile  手机号
     * @return  返回Token信息
     */
    @Override
    public DingTokenResult getTokenByMobile(String mobile) {

        log.info("手机号：{}，获取token", mobile);
        DingTokenResult dto = new DingTokenResult();
        // The UMS base URL is joined directly to the path, so it must end with a slash.
        String url = vortexUrlConfig.getUmsUrl() + "cloud/management/api/v101/login/loginByMobile";
        Map<String, Object> paramMap = Maps.newHashMap();
        paramMap.put("mobile", mobile);
        paramMap.put("scope", "DING_DING");

        ResponseEntity<String> responseEntity = restTemplateComponent.postFormResponse(url, paramMap, String.class, null);
        if (Objects.isNull(responseEntity.getBody())) {
            throw new UnifiedException(UnifiedExceptionEnum.TOKEN_EMPTY);
        }
        // fastjson parses a nested object as JSONObject, which the cast below depends on. A data
        // value that is not an object fails the cast with ClassCastException.
        Map<String, Object> dataMap = JSON.parseObject(responseEntity.getBody(), Map.class);
        if(dataMap.containsKey(PARAM_DATA) && Objects.nonNull(dataMap.get(PARAM_DATA))){
            JSONObject jsonObject = (JSONObject) dataMap.get(PARAM_DATA);
            if(Objects.nonNull(jsonObject)){
                // Each field is copied as its string form only when present: a numeric expires_in
                // of 3600 becomes the string "3600". Absent fields stay null.
                if(Objects.nonNull(jsonObject.get(PARAM_ACCESS_TOKEN))){
                    dto.setAccessToken(jsonObject.get(PARAM_ACCESS_TOKEN).toString());
                }

                if(Objects.nonNull(jsonObject.get(PARAM_REFRESH_TOKEN))){
                    dto.setRefreshToken(jsonObject.get(PARAM_REFRESH_TOKEN).toString());
                }
                if(Objects.nonNull(jsonObject.get(PARAM_SCOPE))){
                    dto.setScope(jsonObject.get(PARAM_SCOPE).toString());
                }

                if(Objects.nonNull(jsonObject.get(PARAM_TOKEN_TYPE))){
                    dto.setTokenType(jsonObject.get(PARAM_TOKEN_TYPE).toString());
                }

                if(Objects.nonNull(jsonObject.get(PARAM_EXPIRES_IN))){
                    dto.setExpiresIn(jsonObject.get(PARAM_EXPIRES_IN).toString());
                }
            }
        }

        log.info("获取到token信息，手机号：{}", mobile);
        return dto;
    }

}
