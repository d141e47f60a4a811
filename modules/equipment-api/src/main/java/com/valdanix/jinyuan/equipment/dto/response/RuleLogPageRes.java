/*
 * Holds one rule log row: ids that link an auto rule setting and a control rule, a code, a name,
 * an integer status and consequence, and a LocalDateTime trigger time.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RuleLogPageRes {
    private Long autoRuleSettingId;

    private String code;

    private Integer consequence;

    private Long controlRuleId;

    private Long id;

    private String name;

    private Integer status;

    private LocalDateTime triggerTime;
}
