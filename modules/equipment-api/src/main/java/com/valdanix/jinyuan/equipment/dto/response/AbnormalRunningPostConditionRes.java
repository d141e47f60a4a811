/*
 * Pairs an algorithm string with a Double condition value, which stays null when not set.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AbnormalRunningPostConditionRes {
    private String algorithm;

    private Double conditionVal;
}
