/*
 * Response pairing a fault flag with the equipment's running-period entries.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Schema(description ="设备启停记录返回")
@Data
public class EquipStartStopRecordRes {

    /**
     * Boxed Integer, so it stays null until set.
     */
    @Schema(description ="是否是故障 1:故障 0:不故障")
    private Integer ifFault;

    @Schema(description ="运行时间段数据")
    private List<StartStopDetailRes>  dataList;
}
