/*
 * Carries one task record row for paging and export. It flattens the record fields together with a
 * single job object, its form, form JSON and filled data, its locations as GeometryInfoDTO
 * entries, and its image, video and audio files, and it adds display names for the coded and id
 * fields. The count fields at the end hold distributed, finished, unfinished and expired totals.
 */
package com.valdanix.jinyuan.patrol.dto;

import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 任务记录分页/导出行
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TaskPageDTO {

    private Long id;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private String code;
    private String name;
    private Integer type;
    private String typeName;
    private Integer taskModel;
    private String taskModelName;
    private Long businessTypeId;
    private String businessTypeName;
    private Long businessTypeChildId;
    private String businessTypeChildName;
    private String userId;
    private String userName;
    private String createBy;
    private String createByName;
    /**
     * state is a String here, while stateInt holds the Integer state as TaskRecord types it, so
     * both can be filled for the same row.
     */
    private String state;
    private Integer stateInt;
    private String miningAreaId;
    private String miningAreaName;
    private String productionLineId;
    private String productionLineName;
    private Long shiftId;
    private String shiftName;
    private Integer patrolType;
    private String patrolTypeName;
    private LocalDateTime startTime;
    private LocalDateTime endTime;
    private LocalDateTime overTime;
    private LocalDateTime deadLine;
    private Long taskConfigId;
    private String formId;
    private String formName;
    private String formJson;
    private String dataJson;
    private Long jobObjectId;
    private String jobObjectCode;
    private String jobObjectName;
    private List<GeometryInfoDTO> loc;
    private List<FileBusinessDTO> imageFiles;
    private List<FileBusinessDTO> videoFiles;
    private List<FileBusinessDTO> audioFiles;
    private Integer distributeNum;
    private Integer finishNum;
    private Integer unFinishNum;
    private Integer expireNum;
}
