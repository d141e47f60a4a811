/*
 * Exposes two third-party login endpoints that turn outside identities into results from
 * ThirdPartLoginService. The login endpoint reads tenant and user ids from request headers and
 * passes them to the service for the AN_K login type, returning only the access token.
 * singleSignOn depends on the active profile. In the prd profile it calls an external user-info
 * endpoint with the caller's token, reads userName from the JSON reply and asks the service for
 * that user's token. In any other profile it skips the outside call and returns the token of a
 * fixed test user.
 */
package com.valdanix.jinyuan.oa.controller;

import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.dto.ThirdPartLoginRequest;
import com.valdanix.jinyuan.oa.dto.TokenResult;
import com.valdanix.jinyuan.oa.dto.ankang.LoginResponseDTO;
import com.valdanix.jinyuan.oa.enums.ThirdPartLoginEnum;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.service.ThirdPartLoginService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.Objects;

import javax.validation.Valid;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/third_part_login")
@Validated
@Slf4j
@Tag(name = "第三方登录")
public class ThirdPartLoginController {
    @Resource
    private ThirdPartLoginService thirdPartLoginService;
    /**
     * Active Spring profile; singleSignOn lowercases it before comparing with ENV_PRD, so "PRD"
     * and "prd" both select the external lookup.
     */
    @Value("${spring.profiles.active}")
    private String env;

    /**
     * Account whose token is returned outside the prd profile, whatever accessToken the caller
     * sends.
     */
    private static final String TEST_USER_NAME = "admin";
    private static final String URL = "http://172.26.201.23:8081";
    /**
     * Path appended to URL for the user-info call; the JSON reply must carry a USER_NAME key for a
     * token to be returned.
     */
    private static final String GET_USER_INFO = "/login/user/getCurrentUserInfo";
    private static final String USER_NAME = "userName";
    //生产环境标识
    private static final String ENV_PRD = "prd";
    /**
     * Scheme prefix put in front of the Authorization value when the given token does not already
     * contain it.
     */
    private static final String TOKEN_HEADER = "bearer";


    /**
     * The tenantId and userId headers go to akLogin without any check. Only the AN_K type is
     * handled; every other type ends in DATA_ERROR, as does an AN_K call whose service result is
     * null.
     */
    @PostMapping("/login")
    @Operation(summary = "第三方通用登录接口")
    public RestResultDTO<String> login(@RequestBody @Valid ThirdPartLoginRequest req, HttpServletRequest request){
        String tenantId = request.getHeader("tenantId");
        String userId = request.getHeader("userId");
        //AN_K方式的登录操作
        if (req.getLoginType().equals(ThirdPartLoginEnum.AN_K)) {
            LoginResponseDTO dto = thirdPartLoginService.akLogin(tenantId, userId);
            if (dto != null) {
                String token = dto.getAccess_token();
                return RestResultDTO.newSuccess(token);
            }
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
        throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
    }


    @GetMapping("/singleSignOn")
    @Operation(summary = "获取免登用户名密码")
    public RestResultDTO<TokenResult> singleSignOn(@RequestParam("accessToken") String accessToken) {
        if (env.toLowerCase().equals(ENV_PRD)) {
            log.info("根据token获取系统中的用户信息");
            // The check is case-sensitive and looks anywhere in the string: "abc" becomes "bearer
            // abc", while any token already containing "bearer" is sent unchanged.
            if(!accessToken.contains(TOKEN_HEADER)){
                accessToken = String.format("%s %s",TOKEN_HEADER,accessToken);
            }
            log.info("请求地址为{}",URL+GET_USER_INFO);
            // Blocking GET with a timeout of 60 * 1000 = 60,000 ms, forwarding the caller's token
            // as the Authorization header.
            String body = HttpRequest.get(URL + GET_USER_INFO).timeout(60*1000).header("Authorization", accessToken).execute().body();
            log.info("获取body为{}",body);
            if(StrUtil.isNotBlank(body)){
                try {
                    // A reply that does not parse as a JSON object throws here, and the catch
                    // below answers with a failure result instead of an error.
                    JSONObject object = (JSONObject) JSONObject.parse(body);
                    if (Objects.nonNull(object)) {
                        log.info("获取到集成系统中人员信息为{}",object);
                        if (object.containsKey(USER_NAME)) {
                            TokenResult tokenResult = thirdPartLoginService.queryTokenByUserName(object.get(USER_NAME).toString());
                            // A user found by name but with a blank token is treated as having no
                            // permission.
                            if (StringUtils.isBlank(tokenResult.getAccessToken())) {
                                throw new UnifiedException("未获取到该人员权限！");
                            }
                            log.info("获取到系统中人员信息为{}",object);
                            return RestResultDTO.newSuccess(tokenResult);
                        }
                    }
                }catch (Exception e){
                    return RestResultDTO.newFail("获取用户信息失败，请查看是否有权限！");
                }
            }
            // Reached for a blank body, a null parse result, or a reply without a userName key.
            return RestResultDTO.newFail("未获取到用户信息！");
        }else {
            // Non-prd path: accessToken is ignored entirely and no external call is made.
            TokenResult tokenResult = thirdPartLoginService.queryTokenByUserName(TEST_USER_NAME);
            if (StringUtils.isBlank(tokenResult.getAccessToken())) {
                throw new UnifiedException("未获取到该人员权限！");
            }
            return RestResultDTO.newSuccess(tokenResult);
        }
    }
}
