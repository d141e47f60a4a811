/*
 * Records a communication entry on behalf of the calling user. The user id comes from the
 * inherited getUserId, which resolves the request token through the CAS client. A blank id is
 * rejected with USER_EMPTY before anything reaches UserCommunicationService. Otherwise the
 * service's boolean result is returned in a success envelope.
 */
package com.valdanix.jinyuan.oa.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.dto.request.PublicCommunicationCreateReq;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.service.UserCommunicationService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 用户通讯录通讯记录 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/user_communication")
@Tag( name = "用户通讯录通讯记录")
public class UserCommunicationController extends UserInfoController {

    @Resource
    private UserCommunicationService userCommunicationService;

    @PostMapping("/create")
    @Operation(summary = "创建公共通讯录通讯记录")
    public RestResultDTO<Boolean> create(@RequestBody @Valid PublicCommunicationCreateReq req, HttpServletRequest httpServletRequest) {
        // Each call triggers a remote token lookup, so this adds a CAS round trip to every create
        // request.
        String userId = this.getUserId(httpServletRequest);
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResultDTO.newSuccess(userCommunicationService.create(req, userId));
    }





}
