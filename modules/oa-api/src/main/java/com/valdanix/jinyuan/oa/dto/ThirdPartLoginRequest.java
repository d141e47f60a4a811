/*
 * Names which third-party login to use, as an enum value.
 */
package com.valdanix.jinyuan.oa.dto;

import com.valdanix.jinyuan.oa.enums.ThirdPartLoginEnum;

import lombok.Data;

@Data
public class ThirdPartLoginRequest {

    private ThirdPartLoginEnum loginType;
}
