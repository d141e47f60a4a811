/*
 * Lists ways approvers are chosen, each carrying a numeric code and label exposed by Lombok
 * getters.
 */
package com.valdanix.jinyuan.flow.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum ApprovalTypeEnum {
    CUSTOM(0, "用户自选"),
    USER(1, "指定人员"),
    ROLE(2, "指定角色");

    private final Integer code;
    private final String value;
}
