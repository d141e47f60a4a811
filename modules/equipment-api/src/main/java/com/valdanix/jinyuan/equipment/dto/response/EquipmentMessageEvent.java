/*
 * Carries an equipment id, code and name together with a user id string for one event.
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
public class EquipmentMessageEvent {
    private Long id;

    private String code;

    private String name;

    private String userId;
}
