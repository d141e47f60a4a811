/*
 * Resolves the signed-in user from the userId and tenantId request headers. It loads every user of
 * that tenant from the user service and matches on id, and a missing header or an unmatched id
 * ends in a UnifiedException rather than null.
 */
package com.valdanix.jinyuan.config.manager;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.config.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.config.exception.UnifiedException;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 用户数据服务类
 */
@Service
public class UmsManagerService {

    @Autowired
    private IUmsService umsService;

    /**
     * 返回当前登录的用户信息(请求头userId、tenantId)
     */
    public UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {
        String userId = request.getHeader("userId");
        String tenantId = request.getHeader("tenantId");
        // userId is checked before tenantId, so a request missing both reports USER_EMPTY.
        if (!StringUtils.hasText(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        if (!StringUtils.hasText(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        List<UserStaffDetailDTO> users = umsService.getusersbycondiction(tenantId);
        // A null list is treated like an empty one; for example, userId nobody in tenant t1 finds
        // no match among [u1] and falls through to USER_EMPTY.
        if (users != null) {
            for (UserStaffDetailDTO user : users) {
                if (userId.equals(user.getId())) {
                    return user;
                }
            }
        }
        throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
    }
}
