/*
 * Pairs a Bluetooth beacon id and an inspection status with an equipment list; the fields are
 * package-private, but @Data adds public accessors.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
public class TaskRecordDetailDTO {

     @Schema(description = "蓝牙信标id")
     String beaconId;

     @Schema(description = "巡检状态")
     String taskStatus;
     @Schema(description = "设备信息")
     List<TaskEquipmentDTO> equipments;
}
