/*
 * Stands in for AttendanceRecordClient when its remote call fails, so listByDate answers with the
 * shared failure result instead of records.
 */
package com.valdanix.jinyuan.oa.ui;

import com.valdanix.jinyuan.oa.api.RestResponse;
import com.valdanix.jinyuan.oa.api.AttendanceRecordDTO;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class AttendanceRecordFallCallback extends AbstractClientCallback implements AttendanceRecordClient {
    @Override
    public RestResponse<List<AttendanceRecordDTO>> listByDate(String attendanceDate, String startDate, String endDate, String phones) {
        // All arguments are ignored, and every caller gets the same instance.
        return CALLBACK_RESULT;
    }
}
