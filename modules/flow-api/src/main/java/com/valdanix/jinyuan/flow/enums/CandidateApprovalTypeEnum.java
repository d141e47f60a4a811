/*
 * Lists candidate approval handling (auto-pass, forward to the flow creator, or a configured proxy
 * approver), each with a code.
 */
package com.valdanix.jinyuan.flow.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum CandidateApprovalTypeEnum {
    AGREE(0, "自动通过"),
    CREATOR(1, "转发流程制定者"),
    USER(2, "配置代理审批者");

    private final Integer code;
    private final String value;
}
