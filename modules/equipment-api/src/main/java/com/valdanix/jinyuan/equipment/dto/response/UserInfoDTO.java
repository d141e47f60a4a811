package com.valdanix.jinyuan.equipment.dto.response;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A user in the organisation tree, copied from the platform user.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UserInfoDTO {
    private String id;

    private String userName;

    private String staffId;

    private String staffName;

    private String phone;

    private String orgId;

    private String orgName;

    /**
     * The all-args constructor takes its arguments in field order, so inserting a field shifts
     * every positional call.
     */
    private String departmentId;
}
