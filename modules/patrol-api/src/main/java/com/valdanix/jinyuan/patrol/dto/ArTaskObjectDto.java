/*
 * Describes a task along with its inspection points, which in turn hold ArEquipmentDTO entries;
 * Lombok supplies a builder and both constructors.
 */
package com.valdanix.jinyuan.patrol.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ArTaskObjectDto {
    /** 任务id、台账id */
    String recordId;

    /** 任务名称 */
    String taskName;

    /** 任务code */
    String taskCode;

    /** 任务类型 */
    String taskType;

    /** 业务类型 */
    String businessType;

    /** 负责人 */
    String personCharge;

    List<ArInspectionDTO> inspectionList;

}
