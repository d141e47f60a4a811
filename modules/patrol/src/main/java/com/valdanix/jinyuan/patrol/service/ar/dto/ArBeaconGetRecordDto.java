/*
 * Plain Lombok bean with a beacon's id and name, both strings.
 */
package com.valdanix.jinyuan.patrol.service.ar.dto;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * AR 平台的一个蓝牙信标
 */
@Data
@NoArgsConstructor
public class ArBeaconGetRecordDto {
    private String id;

    private String name;
}
