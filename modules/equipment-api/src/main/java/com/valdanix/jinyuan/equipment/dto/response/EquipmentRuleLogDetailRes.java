/*
 * Carries one rule log entry (id, code, name, status, consequence, control scene, trigger time)
 * with its list of EquipmentDirectDetailRes control steps, each holding its own status and trigger
 * time.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import java.time.LocalDateTime;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EquipmentRuleLogDetailRes {
    private List<EquipmentDirectDetailRes> dataList;

    private Long id;

    private String code;

    private Integer consequence;

    private Integer controlScene;

    private String name;

    private Integer status;

    private LocalDateTime triggerTime;
}
