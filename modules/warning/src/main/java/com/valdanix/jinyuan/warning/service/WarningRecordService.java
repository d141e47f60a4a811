/*
 * Declares the operations on warning records: paged and plain lists built from request objects,
 * cockpit popovers for a moment in time, detail, delete and relieve by id, queries per code, per
 * mining area or per process unit, charts and rankings over string dates, and links to business
 * records. Paged results come back as DataStoreDTO, a total count with one page of rows. The other
 * methods return lists, single DTOs or a Boolean outcome.
 */
package com.valdanix.jinyuan.warning.service;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.warning.api.RelateWarnReq;
import com.valdanix.jinyuan.warning.api.WarnDataRes;
import com.valdanix.jinyuan.warning.api.WarningRecordListRes;
import com.valdanix.jinyuan.warning.api.WarningRelieveReq;
import com.valdanix.jinyuan.warning.api.WarningReq;
import com.valdanix.jinyuan.warning.domain.WarningRecordData;
import com.valdanix.jinyuan.warning.dto.request.WarningPageReq;
import com.valdanix.jinyuan.warning.dto.request.WarningRecordPageReq;
import com.valdanix.jinyuan.warning.dto.request.WarningRecordStatusSearchDTO;
import com.valdanix.jinyuan.warning.dto.response.BaseChartDTO;
import com.valdanix.jinyuan.warning.dto.response.EquipmentWarnDTO;
import com.valdanix.jinyuan.warning.dto.response.InstrumentWarnDTO;
import com.valdanix.jinyuan.warning.dto.response.WainingCockpitPopoverRes;
import com.valdanix.jinyuan.warning.dto.response.WarningEquipmentRes;
import com.valdanix.jinyuan.warning.dto.response.WarningRecordDetailRes;
import com.valdanix.jinyuan.warning.dto.response.WarningRecordPageRes;
import com.valdanix.jinyuan.warning.dto.response.WarningRecordRes;
import com.valdanix.jinyuan.warning.dto.response.WarningStatusDTO;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Pageable;

/**
 * Warning records kept in the warning_record_data collection: lists, statistics, relieving and
 * links to business records.
 */
public interface WarningRecordService {

    /**
     * Takes the caller's user id beside the filters; warningList takes the same request without a
     * Pageable.
     */
    DataStoreDTO<WarningRecordPageRes> pageList(Pageable pageable, WarningRecordPageReq req, String userId);

    List<WarningRecordPageRes> warningList(WarningRecordPageReq req, String userId);

    List<WarningRecordListRes> queryUnRelieveWarningList(WarningReq req);

    /**
     * Takes both a user id and a tenant id, unlike the list methods above.
     */
    List<WainingCockpitPopoverRes> listCockpitPopover(LocalDateTime time, String userId, String tenantId);

    Boolean delete(String id);

    Boolean relieve(WarningRelieveReq req);

    WarningRecordDetailRes detail(String id);

    List<WarningRecordPageRes> listMultipleTriggerWarningRecord(String id);

    /**
     * Mining area scope is passed as a set of ids here and in queryStationWarnTotal and
     * queryWarningRank.
     */
    List<WarningRecordRes> queryRealWarn(Set<String> miningAreaIds);

    List<WarningRecordPageRes> queryStationWarnTotal(Set<String> miningAreaIds,Integer source);

    List<WarningRecordRes> queryWarnByMiningArea(String miningAreaId);

    InstrumentWarnDTO queryInstrumentWarn(String code);

    EquipmentWarnDTO queryEquipmentWarn(String code);

    WarningEquipmentRes queryEquInsRealWarn(Long id);

    List<BaseChartDTO> queryWarnSituation(String processUnitId, String startDate, String endDate);

    Boolean relateBusiness(RelateWarnReq req);

    /**
     * Start and end times are passed as strings, and the mining area scope as a list of ids rather
     * than a set.
     */
    List<WarnDataRes> queryBusinessWarn(Integer source, Integer businessType, String startTime, String endTime, String code, List<String> miningAreaIds);

    Long queryEventId(String code, String startTime, String endTime);

    /**
     * Takes a tenant id rather than a user id, unlike pageList.
     */
    DataStoreDTO<WarningRecordPageRes> pageByProcessUnitCode(Pageable pageable, WarningPageReq req, String tenantId);

    String getMaintainLatestOverTime(Long taskConfigId);

    List<WarningStatusDTO> listStatusByIds(WarningRecordStatusSearchDTO req);

    List<WarningRecordData> queryWarnList(Integer status, Integer source, String startTime, String endTime);

    List<BaseChartDTO> queryWarningRank(String startDate, String endDate, Set<String> miningAreaIds,Integer type);

    /**
     * Takes the current time as a string rather than reading the clock itself.
     */
    Boolean updRelieveWarnTime(WarningRecordData warnData, String now);

    List<WarningRecordListRes> queryWarningList(WarningReq req);

}
