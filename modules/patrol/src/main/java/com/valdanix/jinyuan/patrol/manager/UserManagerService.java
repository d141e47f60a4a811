/*
 * Looks up a staff member's phone number by loading the tenant's full UMS user list and grouping
 * it by staff id.
 */
package com.valdanix.jinyuan.patrol.manager;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class UserManagerService {
    @Resource
    private IUmsService umsService;

    public String getPhoneByStaffId(String tenantId, String staffId) {
        List<UserStaffDetailDTO> aUser = umsService.getusersbycondiction(tenantId);
        // Users without a staff id are dropped before grouping. When several users share a staff
        // id, the first one's phone is returned. An unknown staff id gives an empty string rather
        // than null.
        Map<String, List<UserStaffDetailDTO>> aUserMap = aUser.stream()
                .filter(e -> StringUtils.hasText(e.getStaffId()))
                .collect(Collectors.groupingBy(UserStaffDetailDTO::getStaffId));
        if (aUserMap.containsKey(staffId)) {
            return aUserMap.get(staffId).get(0).getPhone();
        } else {
            return "";
        }
    }
}
