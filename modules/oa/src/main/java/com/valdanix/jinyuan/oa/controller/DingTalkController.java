/*
 * Connects DingTalk to this system's login. It gives the front end a JS API configuration for a
 * page URL, and it exchanges a DingTalk authorization code for a local access token. The code is
 * turned into a DingTalk user id through /user/getuserinfo, and that id into a user profile
 * through /user/get. The profile's mobile number is then passed to DingTalkService to obtain a
 * token, and login info from the inherited UserInfoController is copied onto the result. Both
 * DingTalk calls use the server URL and access token supplied by DingTalkHelper, and client
 * exceptions are logged and rethrown as IllegalStateException.
 */
package com.valdanix.jinyuan.oa.controller;

import com.dingtalk.api.DefaultDingTalkClient;
import com.dingtalk.api.DingTalkClient;
import com.dingtalk.api.request.OapiUserGetRequest;
import com.dingtalk.api.request.OapiUserGetuserinfoRequest;
import com.dingtalk.api.response.OapiUserGetResponse;
import com.dingtalk.api.response.OapiUserGetuserinfoResponse;
import com.valdanix.cloud.vfs.data.dto.LoginReturnInfoDto;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.dto.DingTokenResult;
import com.valdanix.jinyuan.oa.dto.DingtalkUserGetResponse;
import com.valdanix.jinyuan.oa.dto.JsApiConfigResult;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.manager.DingTalkHelper;
import com.valdanix.jinyuan.oa.service.DingTalkService;

import io.swagger.annotations.ApiOperation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Validated
@RequestMapping("/dingtalk")
@Tag(name = "钉钉")
@Slf4j
public class DingTalkController extends UserInfoController {

    @Resource
    private DingTalkHelper dingTalkHelper;

    @Resource
    private DingTalkService dingTalkService;

    @GetMapping("getJsApiConfig")
    @ApiOperation("获取配置")
    public RestResultDTO<JsApiConfigResult> getJsApiConfig(@RequestParam("url") String url) {
        JsApiConfigResult result = null;
        try {
            // Any exception thrown in this block, whether from the helper or from logging the
            // result, is logged and rewrapped as an unchecked IllegalStateException.
            result = dingTalkHelper.getJsApiConfig(url);
            log.info("JsApiConfigResult:" + result.toString());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
        return RestResultDTO.newSuccess(result);
    }

    @GetMapping("dingTalkLoginIn")
    @ApiOperation("钉钉免密登录")
    public RestResultDTO<DingTokenResult> getTokenByDingTalkCode(@RequestParam("code") String code) {
        DingtalkUserGetResponse response = getUserDetail(code);
        // The mobile number is the only key used to match the DingTalk user to a local account, so
        // a blank one stops the login with DING_USER_EMPTY.
        if (StringUtils.isBlank(response.getMobile())) {
            log.error("钉钉获取人员信息发生异常，返回内容为{}", response);
            throw new UnifiedException(UnifiedExceptionEnum.DING_USER_EMPTY);
        }
        DingTokenResult result = dingTalkService.getTokenByMobile(response.getMobile());
        // The service returns a token only when it finds a matching account. In that case login
        // details for the token are merged into result by BeanUtils.copyProperties, which
        // overwrites result's same-named writable properties.
        if (StringUtils.isNotEmpty(result.getAccessToken())) {
            LoginReturnInfoDto loginReturnInfoDto = super.getLoginInfo(result.getAccessToken());
            BeanUtils.copyProperties(loginReturnInfoDto,result);
        }
        return RestResultDTO.newSuccess(result);
    }

    @GetMapping("refresh_time")
    @ApiOperation("钉钉调用接口")
    public RestResultDTO<Boolean> refreshTime(@RequestParam("code")  String code) {

        log.info("钉钉调用接口");


        return RestResultDTO.newSuccess();
    }



    /**
     * Makes two DingTalk calls in sequence, and the second depends on the user id returned by the
     * first. A non-success response is only logged, so processing continues with whatever fields
     * that response holds.
     */
    public DingtalkUserGetResponse getUserDetail(String code) {
        DingtalkUserGetResponse r = new DingtalkUserGetResponse();
        // Each DefaultDingTalkClient is bound to one endpoint URL, so a new client is built for
        // each call.
        DingTalkClient client = new DefaultDingTalkClient(dingTalkHelper.getServerUrl() + "/user/getuserinfo");
        log.info("钉钉请求code:{}", code);
        OapiUserGetuserinfoRequest request = new OapiUserGetuserinfoRequest();
        request.setCode(code);
        request.setHttpMethod("GET");
        OapiUserGetuserinfoResponse response = null;
        try {
            // The helper supplies the access token again for each of the two calls.
            response = client.execute(request, dingTalkHelper.getAccessToken());
            if (!response.isSuccess()) {
                log.error("获取用户错误信息为{}", response.getErrmsg());
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        } finally {
            log.info("");
        }
        // The userid from the first response becomes the key of the second request.
        String userId = response.getUserid();
        log.info("获取到用户ID为{}:", userId);
        client = new DefaultDingTalkClient(dingTalkHelper.getServerUrl() + "/user/get");
        OapiUserGetRequest requestDetail = new OapiUserGetRequest();
        requestDetail.setUserid(userId);
        requestDetail.setHttpMethod("GET");
        OapiUserGetResponse responseUserDetail = null;
        try {
            responseUserDetail = client.execute(requestDetail, dingTalkHelper.getAccessToken());
            if (!responseUserDetail.isSuccess()) {
                log.error("DingTalkClient错误信息{}", responseUserDetail.getErrmsg());
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
        log.info("钉钉获取用户信息返回为：{}", responseUserDetail);
        // Copies the profile's matching properties into the module's own DTO, which is where the
        // caller reads the mobile number from.
        BeanUtils.copyProperties(responseUserDetail, r);
        log.info("DingtalkUserGetResponse:" + r.toString());
        return r;
    }

}
