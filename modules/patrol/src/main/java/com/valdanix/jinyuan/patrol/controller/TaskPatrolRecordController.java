/*
 * Serves patrol sessions under /task_patrol_record. A session is opened with start, fed GPS points
 * through add_location and closed with end, and its track can be read back through get_gps. Only
 * start takes the tenant from a header; the later calls identify the session by taskPatrolId
 * alone. verification_record differs from the rest: it first resolves the caller to a staff record
 * through UmsManagerService in getLoginInfo, rejecting missing headers or unknown users before the
 * patrol service is reached.
 */
package com.valdanix.jinyuan.patrol.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.patrol.dto.GpsDataDTO;
import com.valdanix.jinyuan.patrol.dto.TaskPatrolRecordDetailDTO;
import com.valdanix.jinyuan.patrol.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.patrol.exception.UnifiedException;
import com.valdanix.jinyuan.patrol.manager.UmsManagerService;
import com.valdanix.jinyuan.patrol.service.TaskPatrolRecordService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 巡查记录表 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/task_patrol_record")
@Tag(name = "巡查信息")
public class TaskPatrolRecordController {

    @Resource
    private TaskPatrolRecordService taskPatrolRecordService;

    /**
     * Used only by getLoginInfo to turn the header ids into a staff record.
     */
    @Resource
    private UmsManagerService umsManagerService;

    @Operation(summary = "开始巡查")
    @GetMapping("start")
    public RestResultDTO<TaskPatrolRecordDetailDTO> start(HttpServletRequest request,
                                                          @Parameter(description = "任务记录id") Long taskId,
                                                          @Parameter(description = "父对象id") Long jobObjectId,
                                                          @Parameter(description = "开始经度") Double startLon,
                                                          @Parameter(description = "开始纬度") Double startLat,
                                                          @Parameter(description = "打卡类型 1AR 2钉钉巡查") Integer formSrc,
                                                          @Parameter(description = "开始位置") String address) {
        // All query values arrive as nullable boxed types and are forwarded as-is with the
        // tenantId header, so a call without startLon or formSrc passes null for it.
        return RestResultDTO.newSuccess(taskPatrolRecordService.start(
                request.getHeader("tenantId"),
                taskId,
                jobObjectId,
                startLon,
                startLat,
                formSrc,
                address));
    }

    @Operation(summary = "结束巡查")
    @GetMapping("end")
    public RestResultDTO<TaskPatrolRecordDetailDTO> end(@Parameter(description = "巡查记录id") Long taskPatrolId,
                                                        @Parameter(description = "结束经度") Double endLon,
                                                        @Parameter(description = "结束纬度") Double endLat,
                                                        @Parameter(description = "结束位置") String address) {
        // No request or headers are consulted here; the patrol record is located solely by
        // taskPatrolId.
        return RestResultDTO.newSuccess(taskPatrolRecordService.end(taskPatrolId, endLon, endLat, address));
    }

    @PostMapping("add_location")
    @Operation(summary = "新增实时信息")
    public RestResultDTO<Boolean> addLocation(@Parameter(description = "gps信息") @RequestBody @Valid GpsDataDTO gpsDataDTO) {
        // The JSON body is marked @Valid, so its constraints are checked before the service is
        // called.
        return RestResultDTO.newSuccess(taskPatrolRecordService.addLocation(gpsDataDTO));
    }

    @GetMapping("get_gps")
    @Operation(summary = "轨迹详情")
    public RestResultDTO<List<GpsDataDTO>> getGps(@Parameter(description = "巡查记录id") Long taskPatrolId) {
        return RestResultDTO.newSuccess(taskPatrolRecordService.getGps(taskPatrolId));
    }

    @GetMapping("verification_record")
    @Operation(summary = "是否有结束的巡查")
    public RestResultDTO<TaskPatrolRecordDetailDTO> verificationRecord(HttpServletRequest request) {
        // getLoginInfo runs first, so a missing header or unknown user throws before the patrol
        // service is touched.
        return RestResultDTO.newSuccess(taskPatrolRecordService.verificationRecord(getLoginInfo(request)));
    }

    private UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {
        // userId is checked before tenantId, so when both headers are missing the caller gets
        // USER_EMPTY. StringUtils.isEmpty rejects null and "" but lets a blank value such as " "
        // through.
        if (StringUtils.isEmpty(request.getHeader("userId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        // Both header values have passed the emptiness checks above, so this lookup never receives
        // null or "" ids.
        UserStaffDetailDTO detail = umsManagerService.getUserById(request.getHeader("tenantId"), request.getHeader("userId"));
        // An unknown user maps to the same USER_EMPTY error as a missing userId header, so callers
        // cannot tell the two apart.
        if (detail == null) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return detail;
    }

}
