/*
 * Holds filters of location, name, production line, type and a list of mining area ids named
 * mingAreaIds.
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
public class WarningSettingPageReq {
    private String location;

    private List<String> mingAreaIds;

    private String name;

    private String productLineId;

    private Integer type;
}
