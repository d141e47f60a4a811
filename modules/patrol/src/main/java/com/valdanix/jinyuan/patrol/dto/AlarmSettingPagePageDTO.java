/*
 * Carries one row of an alarm-setting page. Several fields share names with TaskConfig (code,
 * name, business types, user, state, alarmOccurCycleMum, isExtraCondition), and most ids are
 * paired with a display-name field. It adds a phone, a job object's id, code and name, and a list
 * of FileBusinessDTO files.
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
 * 报警设置分页行
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AlarmSettingPagePageDTO {

    private Long id;
    private LocalDateTime createTime;
    private String code;
    private String name;
    private Long businessTypeId;
    private String businessTypeName;
    private Long businessTypeChildId;
    private String businessTypeChildName;
    private Long jobObjectId;
    private String jobObjectCode;
    private String jobObjectName;
    private String productionLineId;
    private String productionLineName;
    private String miningAreaId;
    private String miningAreaName;
    private String userId;
    private String userName;
    private String phone;
    private Integer state;
    private String stateName;
    private Integer alarmOccurCycleMum;
    private Integer isExtraCondition;
    private List<FileBusinessDTO> files;
}
