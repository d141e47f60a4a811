/*
 * Returns a staff member's phone number. It fetches the tenant's full user list on every call,
 * then groups users that have a non-blank staff id.
 */
package com.valdanix.jinyuan.schedule.manager;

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
    public String getPhoneByStaffId(String tenantId,String staffId) {
        List<UserStaffDetailDTO> aUser = umsService.getusersbycondiction(tenantId);
        Map<String, List<UserStaffDetailDTO>> aUserMap = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffId())).collect(Collectors.groupingBy(UserStaffDetailDTO::getStaffId));
        // A missing key, including a blank staffId, which never appears as a group key, yields ""
        // rather than null. When several users share a staff id, the first one in the list
        // supplies the phone.
        if (aUserMap.containsKey(staffId)) {
            return aUserMap.get(staffId).get(0).getPhone();
        }
        return "";
    }
}
