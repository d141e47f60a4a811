/*
 * Builds attendance statistics for one mining area by merging today's figures, fetched live from
 * the patrol service over Feign, with stored history for earlier days of the week or month. The
 * rows are then split by user ID: rows whose user ID is the system marker supply the overall
 * finished and distributed totals, and all other rows are summed per user into a ranked detail
 * list. Staff names are resolved from the users of the tenant named in the request header.
 */
package com.valdanix.jinyuan.data.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.data.dto.request.StatsAttendanceReq;
import com.valdanix.jinyuan.data.dto.response.StatsAttendanceRes;
import com.valdanix.jinyuan.data.dto.response.UserStatsAttendanceDto;
import com.valdanix.jinyuan.data.enums.AttendanceTimeTypeEnum;
import com.valdanix.jinyuan.data.manager.UmsManagerService;
import com.valdanix.jinyuan.data.service.StatsAttendanceService;
import com.valdanix.jinyuan.data.support.RestResponse;
import com.valdanix.jinyuan.data.util.StreamUtils;
import com.valdanix.jinyuan.patrol.api.UserStatsAttendanceDTO;
import com.valdanix.jinyuan.patrol.ui.ITaskRecordFeignClient;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.compress.utils.Lists;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "考勤统计")
@RestController
@RequestMapping("/stats_attendance")
public class StatsAttendanceController {

    /**
     * User ID that marks system-generated summary rows as opposed to rows for individual staff.
     */
    public static final String SYSTEM = "0";
    @Resource
    ITaskRecordFeignClient iTaskRecordFeignClient;
    @Resource
    StatsAttendanceService statsAttendanceService;
    @Resource
    UmsManagerService umsManagerService;


    @Operation(summary = "考勤统计")
    @GetMapping("attendance")
    public RestResponse<StatsAttendanceRes> attendance(StatsAttendanceReq req, HttpServletRequest request) {

        // Today is fetched only from the remote service, while history is read up to yesterday, so
        // no day is counted from both sources.
        LocalDate today = LocalDate.now();

        String miningAreaId = req.getMiningAreaId();

        List<UserStatsAttendanceDTO> stats = Lists.newArrayList();

        // A null response or null data both fall back to an empty list, so an
        // unreachable-but-returning client simply contributes nothing for today.
        List<UserStatsAttendanceDTO> todayStats = Optional.ofNullable(iTaskRecordFeignClient.statsAttendance(today.toString()))
                .map(com.valdanix.jinyuan.patrol.api.RestResponse::getData)
                .orElse(Lists.newArrayList());
        // The remote call is not scoped to a mining area, so rows are filtered here; with a null
        // miningAreaId only rows whose area is also null are kept.
        stats.addAll(StreamUtils.filter(todayStats, d -> Objects.equals(d.getMiningAreaId(), miningAreaId)));

        // The tenant comes from the tenantId header and is used only to map staff IDs to display
        // names.
        String tenantId = request.getHeader("tenantId");
        List<UserStaffDetailDTO> users = umsManagerService.usersByTenantId(tenantId);
        Map<String, String> staffIdToStaffName = StreamUtils.toMap(users, UserStaffDetailDTO::getStaffId, UserStaffDetailDTO::getStaffName);

        // Any time type other than TODAY, including null, adds history.
        if (!Objects.equals(req.getTimeType(), AttendanceTimeTypeEnum.TODAY)) {

            LocalDate endDay = LocalDate.now().minusDays(1);
            // For THIS_WEEK the start is Monday: on a Wednesday, getValue() is 3, so 2 days are
            // subtracted; any other type starts on the first of the month. On a Monday or the
            // first, start is today and end is yesterday, so the result depends on how
            // listAttendance treats a reversed range.
            LocalDate startDay = Objects.equals(AttendanceTimeTypeEnum.THIS_WEEK, req.getTimeType()) ? today.minusDays(today.getDayOfWeek().getValue() - 1) : today.withDayOfMonth(1);

            // The service receives the mining area itself, unlike the remote rows above, which are
            // filtered here.
            List<UserStatsAttendanceDTO> historyStats = statsAttendanceService.listAttendance(miningAreaId, startDay, endDay);
            stats.addAll(historyStats);

        }

        // userId=0，表示系统生成的汇总统计
        List<UserStatsAttendanceDTO> systemStats = StreamUtils.filter(stats, d -> Objects.equals(d.getUserId(), SYSTEM));

        // userId!= 0，表示各人员完成的任务统计
        List<UserStatsAttendanceDTO> userStats = StreamUtils.filter(stats, d -> !Objects.equals(d.getUserId(), SYSTEM));

        // Sums finishSum across all days for each user; a user missing from the tenant's staff
        // gets a null name.
        List<UserStatsAttendanceDto> details = StreamUtils.groupBy(userStats, UserStatsAttendanceDTO::getUserId).entrySet().stream().map(entry -> {
            String userId = entry.getKey();
            return UserStatsAttendanceDto.builder()
                    .userId(userId)
                    .userName(staffIdToStaffName.get(userId))
                    .finishNum(entry.getValue().stream().mapToLong(UserStatsAttendanceDTO::getFinishSum).sum())
                    .build();
        }).sorted(Comparator.comparing(UserStatsAttendanceDto::getFinishNum).reversed())
                .filter(u -> u.getFinishNum() > 0)
                .collect(Collectors.toList());

        // The top-level totals come only from the system rows, so they are independent of the
        // per-user details list.
        StatsAttendanceRes data = StatsAttendanceRes.builder()
                .finishSum(systemStats.stream().mapToLong(UserStatsAttendanceDTO::getFinishSum).sum())
                .distributeNum(systemStats.stream().mapToLong(UserStatsAttendanceDTO::getDistributeNum).sum())
                .details(details)
                .build();
        return RestResponse.newSuccess(data);
    }

}
