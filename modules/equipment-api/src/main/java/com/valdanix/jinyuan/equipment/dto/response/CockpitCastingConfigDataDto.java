/*
 * Holds one video entry: video id, device name and the mining area id it is listed under.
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
public class CockpitCastingConfigDataDto {
    private String videoId;

    private String miningAreaId;

    private String videoDeviceName;
}
