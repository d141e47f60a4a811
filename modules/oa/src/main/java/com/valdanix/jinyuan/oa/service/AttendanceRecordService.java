package com.valdanix.jinyuan.oa.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.oa.api.AttendanceRecordDTO;
import com.valdanix.jinyuan.oa.domain.AttendanceRecord;
import com.valdanix.jinyuan.oa.dto.request.AttendanceRecordQuery;
import com.valdanix.jinyuan.oa.dto.request.AttendanceRecordRequest;
import com.valdanix.jinyuan.oa.dto.request.BatchDeleteRequest;

import java.util.List;

public interface AttendanceRecordService extends IService<AttendanceRecord> {
    /**
     * Adjust type is taken as an Integer while date is a String, so callers must pass the two in these
     * different forms.
     */
    void calMonthTotalReport(Integer adjustType, String date);

    List<AttendanceRecordDTO> queryList(AttendanceRecordQuery query);

    List<AttendanceRecordDTO> monthList(AttendanceRecordQuery query);

    /**
     * Dates are passed as strings and filtered by the given phones; the string format must match
     * what the implementation parses.
     */
    List<AttendanceRecordDTO> listByDate(String attendanceDate, String startDate, String endDate, String phones);

    DataStoreDTO<AttendanceRecordDTO> queryPage(AttendanceRecordQuery req);

    AttendanceRecordDTO detail(Long id);

    Boolean delete(Long id);

    Boolean updateRecord(AttendanceRecordRequest req);

    /**
     * Creates or updates one record depending on the request, scoped to the given user and tenant.
     */
    Boolean addOrUpdate(AttendanceRecordRequest req, String userId, String tenantId);
    /**
     * Refreshes work information for records from the start date to the end date.
     */
    Boolean refreshWorkInfo(String startDate, String endDate);

    /**
     * Takes the same BatchDeleteRequest type used by other services for multi-id removal.
     */
    Boolean batchDelete(BatchDeleteRequest req);
}
