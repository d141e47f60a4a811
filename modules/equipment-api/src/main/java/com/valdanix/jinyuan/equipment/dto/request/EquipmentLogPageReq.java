/*
 * Holds filters of location, name, status and a list of mining area ids, so one query can cover
 * several areas.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EquipmentLogPageReq {
    private String location;

    private List<String> miningAreaIds;

    private String name;

    private Integer status;
}
