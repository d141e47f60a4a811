package com.valdanix.jinyuan.oa.dto;

import lombok.Data;

/**
 * The signed-in user handed back with a single sign-on token (copied from the UMS staff detail).
 */
@Data
public class UserInfoDTO {

    private String id;

    private String tenantId;

    private String userName;

    private String staffId;

    private String staffName;

    private String phone;

    private String orgId;

    private String orgName;

    /**
     * Unlike orgId/orgName and staffId/staffName, departmentId has no matching name field.
     */
    private String departmentId;
}
