/*
 * Logs in to an external service's token endpoint with a configured username and password and
 * returns the data part of its JSON reply as LoginResponseDTO. A non-2xx status, an empty body or
 * an unparseable reply all yield null, so callers must check for null.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.http.ContentType;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.jinyuan.equipment.dto.ankang.LoginResponseDTO;
import com.valdanix.jinyuan.equipment.service.ThirdPartLoginService;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class ThirdPartLoginServiceImpl implements ThirdPartLoginService {

    private static final String AN_K_LOGIN = "/api/api-uaa/oauth/user/token";

    /**
     * Injected from configuration; the placeholder has no default, so the application fails to
     * start when the property is missing.
     */
    @Value("${thirdpart.ankang.username}")
    private String anKUsername;

    @Value("${thirdpart.ankang.password}")
    private String anKPassword;

    @Value("${thirdpart.ankang.url}")
    private String anKUrl;

    @Override
    public LoginResponseDTO aKLogin() {
        // Username and password go in a form body, each Base64-encoded then URL-encoded, while the
        // request also carries HTTP basic authentication.
        HttpResponse httpResponse = HttpUtil.createPost(anKUrl + AN_K_LOGIN)
                .basicAuth("webApp", "webApp")
                .body("username=" + encode(anKUsername) + "&password=" + encode(anKPassword),
                        ContentType.FORM_URLENCODED.toString()).execute();
        log.info("login response status: {}", httpResponse.getStatus());
        if (!httpResponse.isOk() || StringUtils.isBlank(httpResponse.body())) {
            return null;
        }
        try {
            // A reply without a data field gives null here as well.
            return JSONObject.parseObject(httpResponse.body()).getObject("data", LoginResponseDTO.class);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Base64 output can contain +, / and =, which form decoding would misread, so it is
     * URL-encoded too: "ab" becomes YWI= and then YWI%3D.
     */
    private static String encode(String text) {
        return URLEncoder.encode(Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }
}
