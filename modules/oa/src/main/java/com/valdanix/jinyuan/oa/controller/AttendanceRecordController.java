/*
 * Serves attendance (clock-in) record endpoints under /attendance_record, and each one forwards to
 * AttendanceRecordService and wraps the result as a success. addOrUpdate is the only write path
 * with extra steps. It requires userId and tenantId headers, saves through the service, and only
 * when the save returns true asks the service to recalculate the monthly total report for the
 * record's adjust type and attendance date. The update, delete and batch-delete endpoints do not
 * trigger that recalculation here. The list, month drill-down and page queries bind query-string
 * fields into AttendanceRecordQuery, and refresh recomputes work information for a date range.
 */
package com.valdanix.jinyuan.oa.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.api.AttendanceRecordDTO;
import com.valdanix.jinyuan.oa.dto.request.AttendanceRecordQuery;
import com.valdanix.jinyuan.oa.dto.request.AttendanceRecordRequest;
import com.valdanix.jinyuan.oa.dto.request.BatchDeleteRequest;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.service.AttendanceRecordService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/attendance_record")
@Tag(name = "打卡记录")
public class AttendanceRecordController {

    @Resource
    private AttendanceRecordService attendanceRecordService;

    @Operation(summary = "新增或修改")
    @RequestMapping(value = "/addOrUpdate", method = RequestMethod.POST)
    public RestResultDTO<Boolean> addOrUpdate(HttpServletRequest request, @RequestBody @Valid AttendanceRecordRequest req) {

        // Both headers are read before either is checked, so a request missing both reports
        // USER_EMPTY first.
        String userId = request.getHeader("userId");
        String tenantId = request.getHeader("tenantId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        // The caller's userId and tenantId are handed to the service together with the request
        // body.
        Boolean success = attendanceRecordService.addOrUpdate(req, userId, tenantId);
        if (success) {
            // The recalculation runs after the save and only when the save succeeds, so a failed
            // save leaves the monthly report as it was. It uses the adjust type and date from the
            // request, not values read back from storage.
            attendanceRecordService.calMonthTotalReport(req.getAdjustType(), req.getAttendanceDate());
        }
        return RestResultDTO.newSuccess(success);
    }

    @Operation(summary = "修改")
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public RestResultDTO<Boolean> update(@RequestBody @Valid AttendanceRecordRequest req) {
        // Unlike addOrUpdate, this path needs no headers and does not recalculate the monthly
        // report.
        return RestResultDTO.newSuccess(attendanceRecordService.updateRecord(req));
    }

    @Operation(summary = "删除")
    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public RestResultDTO<Boolean> delete(@io.swagger.v3.oas.annotations.Parameter(description = "记录id") @RequestParam Long id) {
        // Removes one record by its required id query parameter, with no report recalculation
        // here.
        return RestResultDTO.newSuccess(attendanceRecordService.delete(id));
    }


    @Operation(summary = "批量删除")
    @RequestMapping(value = "/batch_delete", method = RequestMethod.POST)
    public RestResultDTO<Boolean> batchDelete(@RequestBody @Valid BatchDeleteRequest req) {
        // Ids to remove come in the JSON body, which is bean-validated by @Valid before the
        // service call.
        return RestResultDTO.newSuccess(attendanceRecordService.batchDelete(req));
    }


    @Operation(summary = "详情")
    @RequestMapping(value = "/detail", method = RequestMethod.GET)
    public RestResultDTO<AttendanceRecordDTO> detail(@io.swagger.v3.oas.annotations.Parameter(description = "记录id") @RequestParam Long id) {
        return RestResultDTO.newSuccess(attendanceRecordService.detail(id));
    }

    @Operation(summary = "根据日期查询考勤信息列表数据")
    @RequestMapping(value = "/listByDate", method = RequestMethod.GET)
    public RestResultDTO<List<AttendanceRecordDTO>> listByDate(@RequestParam(name = "attendanceDate", required = false) String attendanceDate,@RequestParam(name = "startDate", required = false) String startDate,@RequestParam(name = "endDate", required = false) String endDate,@RequestParam(name = "phones", required = false) String phones) {
        // All four filters are optional strings passed through unparsed. The service decides how a
        // single attendanceDate combines with a startDate/endDate range and how phones is
        // interpreted.
        return RestResultDTO.newSuccess(attendanceRecordService.listByDate(attendanceDate, startDate, endDate, phones));
    }

    @Operation(summary = "人员统计月报穿透")
    @RequestMapping(value = "/monthList", method = RequestMethod.GET)
    public RestResultDTO<List<AttendanceRecordDTO>> monthList(@ParameterObject AttendanceRecordQuery query) {
        // monthList, list and page bind the same AttendanceRecordQuery from query parameters
        // through @ParameterObject but call different service methods.
        return RestResultDTO.newSuccess(attendanceRecordService.monthList(query));
    }

    @Operation(summary = "列表")
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    public RestResultDTO<List<AttendanceRecordDTO>> list(@ParameterObject AttendanceRecordQuery query) {
        return RestResultDTO.newSuccess(attendanceRecordService.queryList(query));
    }

    @Operation(summary = "page")
    @RequestMapping(value = "/page", method = RequestMethod.GET)
    public RestResultDTO<DataStoreDTO<AttendanceRecordDTO>> page(@ParameterObject AttendanceRecordQuery query) {
        // page differs from list in returning a DataStoreDTO wrapper rather than a plain list.
        return RestResultDTO.newSuccess(attendanceRecordService.queryPage(query));
    }



    @GetMapping("/refresh")
    @Operation(summary = "刷新")
    public RestResultDTO<Boolean> refresh(@RequestParam String startDate,@RequestParam String endDate) {
        // Both dates are required query strings and are handed to the service without any parsing
        // here.
        return RestResultDTO.newSuccess(attendanceRecordService.refreshWorkInfo(startDate,endDate));

    }


}
