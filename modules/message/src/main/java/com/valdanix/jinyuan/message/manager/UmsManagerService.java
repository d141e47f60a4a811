/*
 * Thin Spring service that hands third-party push requests to the injected user-center client and
 * returns its Boolean reply unchanged.
 */
package com.valdanix.jinyuan.message.manager;

import com.valdanix.cloud.sdk.api.dto.ums.third.ThirdMessageSendDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 用户中心
 */
@Service
public class UmsManagerService {

    @Autowired
    private IUmsService umsService;

    /**
     * 通过用户中心向第三方平台(极光推送等)推送消息
     */
    public Boolean sendMsg(ThirdMessageSendDTO dto) {
        return umsService.sendMsg(dto);
    }
}
