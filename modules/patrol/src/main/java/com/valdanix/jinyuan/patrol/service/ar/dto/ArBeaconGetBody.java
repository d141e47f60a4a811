/*
 * Paged result body whose records list holds the beacons. ArBeaconGetResponse uses it as its
 * result type.
 */
package com.valdanix.jinyuan.patrol.service.ar.dto;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 信标分页查询的结果体
 */
@Data
@NoArgsConstructor
public class ArBeaconGetBody {
    private List<ArBeaconGetRecordDto> records;
}
