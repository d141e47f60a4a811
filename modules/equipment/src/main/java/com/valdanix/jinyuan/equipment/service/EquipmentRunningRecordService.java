/*
 * Declares the queries behind equipment running records and faults. They cover paged and unpaged
 * record lists, run durations, fault pages with their Excel rows, running and error analyses over
 * areas and date ranges, and cockpit warning statistics. Fault entries also have their own create,
 * edit, detail and delete operations. Dates and times travel as strings throughout, and most list
 * queries also receive the calling staff user.
 */
package com.valdanix.jinyuan.equipment.service;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.EquipmentRunningRecordPageRes;
import com.valdanix.jinyuan.equipment.dto.request.EquipFaultEditReq;
import com.valdanix.jinyuan.equipment.dto.request.EquipFaultSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.EquipmentFaultReq;
import com.valdanix.jinyuan.equipment.dto.request.RunningRecordReq;
import com.valdanix.jinyuan.equipment.dto.response.BaseDataRes;
import com.valdanix.jinyuan.equipment.dto.response.ChartMulitRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipFaultDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipStartStopRecordRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentFaultPageRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentFaultRecordExcelVo;
import com.valdanix.jinyuan.equipment.dto.response.RunningDataRes;
import com.valdanix.jinyuan.equipment.dto.response.WarningRecordCockpitEquipmentStatisticDTO;
import java.util.List;
import java.util.Set;
import org.springframework.data.domain.Pageable;

public interface EquipmentRunningRecordService {

    DataStoreDTO<EquipmentRunningRecordPageRes> pageList(Pageable pageable, RunningRecordReq req, UserStaffDetailDTO detailInfo);

    /**
     * This is the unpaged counterpart of pageList and takes the same request and user.
     */
    List<EquipmentRunningRecordPageRes> getList(RunningRecordReq req, UserStaffDetailDTO detailInfo);

    /**
     * A status, a string time window and an equipment code select what is measured, and the result
     * is a Long duration.
     */
    Long getDuration(Integer status, String startTime, String endTime, String code);

    DataStoreDTO<EquipmentFaultPageRes> faultPage(Pageable pageable, EquipmentFaultReq req, UserStaffDetailDTO detailDTO);

    /**
     * This is the export counterpart of faultPage: the filters arrive as separate arguments, along
     * with a list of record ids, and the result is rows shaped for Excel.
     */
    List<EquipmentFaultRecordExcelVo> queryFaultDataList(String miningAreaId, String name, Integer condition, String startTime, String endTime, List<String> ids, UserStaffDetailDTO userInfo);

    RunningDataRes queryRunningData(Set<String> miningAreaIds, String startDate, String endDate);

    List<ChartMulitRes> queryRunningAnalysis(Integer type, UserStaffDetailDTO detailInfo);

    /**
     * Returns an Integer rate for one process unit over a string date range.
     */
    Integer queryErrorRate(String processUnitId, String startDate, String endDate);

    List<BaseDataRes> queryErrorSituation(String miningAreaId);

    List<EquipStartStopRecordRes> queryStartStoRecord(String startTime, String endTime, String code);

    /**
     * Fault entries are created from EquipFaultSaveReq and edited from EquipFaultEditReq. Detail
     * and delete address them by a String id, not the Long ids used by the equipment services.
     */
    Boolean save(EquipFaultSaveReq req);

    Boolean update(EquipFaultEditReq req);

    EquipFaultDetailRes detail(String id);

    Boolean deleteById(String id);

    WarningRecordCockpitEquipmentStatisticDTO getWarningRecordCockpitEquipmentStatistic(RunningRecordReq req);
}
