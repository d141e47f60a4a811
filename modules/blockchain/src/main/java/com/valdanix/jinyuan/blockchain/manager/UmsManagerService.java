/*
 * Resolves user records for a tenant through IUmsService and identifies the calling user from
 * request headers. getUserById fetches the tenant's full user list and searches it in memory.
 * getLoginInfo checks the userId and tenantId headers in that order, then looks the user up by
 * them. It throws UnifiedException for a missing header or an unknown user.
 */
package com.valdanix.jinyuan.blockchain.manager;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.blockchain.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.blockchain.exception.UnifiedException;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * @Description: 用户管理服务
 */
@Service
public class UmsManagerService {

    @Resource
    private IUmsService umsService;

    /**
     * 获取某租户的所有用户
     * @param tenantId
     * @return
     */
    public List<UserStaffDetailDTO> usersByTenantId(String tenantId){
        // Assert.hasText throws IllegalArgumentException with this message when tenantId is null,
        // empty or whitespace only.
        Assert.hasText(tenantId,"租户ID不能为空");
        return umsService.getusersbycondiction(tenantId);
    }

    /**
     * 根据租户ID和用户ID返回用户信息
     * @param tenantId
     * @param userId
     * @return
     */
    public UserStaffDetailDTO getUserById(String tenantId,String userId){
        // Blank ids return null here, before usersByTenantId is called, so its assertion never
        // fires from this path.
        if(StrUtil.isBlank(tenantId)||StrUtil.isBlank(userId)){
            return null;
        }
        List<UserStaffDetailDTO> usersByTenantId = usersByTenantId(tenantId);
        if(CollUtil.isEmpty(usersByTenantId)){
            return null;
        }
        // This is a linear scan of the whole tenant list with an exact, case-sensitive id match.
        // If ids repeat, the first match wins.
        Optional<UserStaffDetailDTO> first = usersByTenantId.stream()
                .filter(userStaffDetailDTO -> userStaffDetailDTO.getId().equals(userId)).findFirst();
        return first.orElse(null);
    }

    public UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {

        // userId is checked before tenantId, so a request missing both headers reports USER_EMPTY.
        // These emptiness checks only reject null or "". A whitespace header passes them, is
        // rejected as blank in getUserById, and then surfaces as USER_EMPTY below.
        if(StringUtils.isEmpty(request.getHeader("userId"))){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        if(org.apache.commons.lang3.StringUtils.isEmpty(request.getHeader("tenantId"))){
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }

        UserStaffDetailDTO userStaffDetailDTO = getUserById(request.getHeader("tenantId"), request.getHeader("userId"));
        // A null result here covers blank ids, an empty tenant list and an unknown user id, and
        // all three are reported as USER_EMPTY.
        if (userStaffDetailDTO == null) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        return userStaffDetailDTO;
    }
}
