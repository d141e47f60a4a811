/*
 * Finds a staff member's phone by fetching all users of a tenant from UMS and grouping those with
 * a nonblank staffId.
 */
package com.valdanix.jinyuan.flow.manager;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 用户 服务
 *
 */

@Service
public class UserManagerService {

    @Resource
    private IUmsService umsService;

    /**
     * 通过员工id获取员工手机号
     * @param tenantId 租户id
     * @param staffId 员工id
     * @return 手机号
     */
    public String getPhoneByStaffId(String tenantId, String staffId){
        List<UserStaffDetailDTO> aUser = umsService.getusersbycondiction(tenantId);
        Map<String, List<UserStaffDetailDTO>> aUserMap = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffId())).collect(Collectors.groupingBy(UserStaffDetailDTO::getStaffId));
        if(aUserMap.containsKey(staffId)){
            // groupingBy keeps list order, so when several accounts share a staffId, the first
            // account's phone is returned.
            return aUserMap.get(staffId).get(0).getPhone();
        }
        // An unknown, blank or null staffId yields an empty string rather than null.
        return "";
    }
}
