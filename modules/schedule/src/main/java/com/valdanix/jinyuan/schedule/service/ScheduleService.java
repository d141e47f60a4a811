/*
 * Declares schedule operations over MyBatis-Plus IService, scoped by tenant, mineId,
 * productionLineId and business type. They cover range and single-day queries, batch save and
 * range delete, moving future entries to a new shift, member lookup and spreadsheet import.
 */
package com.valdanix.jinyuan.schedule.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.schedule.domain.Schedule;
import com.valdanix.jinyuan.schedule.dto.ScheduleExcelDTO;
import com.valdanix.jinyuan.schedule.dto.ScheduleInfoDTO;
import com.valdanix.jinyuan.schedule.dto.ScheduleTeamInfoDTO;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * 排班
 */
public interface ScheduleService extends IService<Schedule> {

    List<ScheduleInfoDTO> getList(String tenantId, String mineId, String productionLineId, Long businessTypeId, String startTime, String endTime);

    /**
     * Takes the same filters as getList but with businessTypeId last, so positional calls must not
     * be copied between the two.
     */
    List<ScheduleInfoDTO> getListToday(String tenantId, String mineId, String productionLineId, String startTime, String endTime, Long businessTypeId);

    List<ScheduleTeamInfoDTO> detail(String tenantId, String mineId, String productionLineId, Long businessTypeId, String time);

    /**
     * Returns the patrol module's ScheduleTeamInfoDTO, a different type from the local one that
     * detail returns, so the full name is used.
     */
    List<com.valdanix.jinyuan.patrol.api.ScheduleTeamInfoDTO> detailRpc(String tenantId, String mineId, String productionLineId, Long businessTypeId, String time);

    Boolean saveOrUpdateBatchData(String tenantId, ScheduleInfoDTO req);

    Boolean deletedByTime(String tenantId, String mineId, String productionLineId, Long businessTypeId, String startTime, String endTime);

    /** 把今天以后排在旧班次上的排班改到新班次 */
    void updateShiftId(String tenantId, Long oldShiftId, Long newShiftId);

    List<String> scheduleMemberRpc(String tenantId, LocalDate time, String mineId, String productionLineId);

    /**
     * There are two importExcel overloads: this one takes rows that are already read, while the
     * other takes the uploaded file and puts tenant first.
     */
    void importExcel(List<ScheduleExcelDTO> excelDTOS, String tenantId, Long businessTypeId, String mineId, String productionLineId);

    HashMap<Integer, String[]> getDownMap(String tenantId);

    void importExcel(String tenantId, Long businessTypeId, String mineId, String productionLineId, MultipartFile file);
}
