/*
 * Serves real-time warning statistics under /real_warning: warning type totals, station ranking,
 * warning state, per-station totals and handling totals. Each GET handler passes its request
 * parameters unchanged to RealWarningService and wraps the result with RestResponse.newSuccess.
 * Date bounds arrive as yyyy-MM-dd strings and are not parsed here. A private helper resolves the
 * caller's staff record from the userId and tenantId headers through UmsManagerService.
 */
package com.valdanix.jinyuan.data.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.data.dto.response.cockpit.DataListRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.WarnDealTotalRes;
import com.valdanix.jinyuan.data.dto.response.realwarning.WarnStateRes;
import com.valdanix.jinyuan.data.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.data.exception.UnifiedException;
import com.valdanix.jinyuan.data.manager.UmsManagerService;
import com.valdanix.jinyuan.data.service.RealWarningService;
import com.valdanix.jinyuan.data.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 实时报警专题
 **/
@RestController
@RequestMapping("/real_warning")
@Tag(name = "实时报警专题")
public class RealWarningController {

    /**
     * Within the code shown, only getLoginInfo uses this service.
     */
    @Resource
    private UmsManagerService umsManagerService;

    @Resource
    private RealWarningService realWarningService;


    /**
     * startDate and endDate are passed on as raw strings. Their format and order are not checked
     * here, so a startDate later than endDate is left for the service to handle.
     */
    @Operation(summary = "报警类型统计")
    @GetMapping("query_warn_type_total")
    public RestResponse<List<DataListRes>> queryWarnTypeTotal(@Parameter(description = "矿区ID") @RequestParam("miningAreaId") String miningAreaId,
                                                              @Parameter(description = "开始时间 格式yyyy-MM-dd") @RequestParam("startDate") String startDate,
                                                              @Parameter(description = "结束时间 格式yyyy-MM-dd") @RequestParam("endDate") String endDate) {

        return RestResponse.newSuccess(realWarningService.queryWarnTypeTotal(miningAreaId, startDate, endDate));
    }

    /**
     * Spring can bind processUnitIds from a comma-separated value or from repeated parameters.
     * Both processUnitIds=a,b and processUnitIds=a&processUnitIds=b produce {a, b}, and the Set
     * drops any duplicates.
     */
    @Operation(summary = "报警站点排名")
    @GetMapping("query_warn_station_rank")
    public RestResponse<List<DataListRes>> queryWarnStationRank(@Parameter(description = "矿区ID") @RequestParam("processUnitIds") Set<String> processUnitIds,
                                                                @Parameter(description = "开始时间 格式yyyy-MM-dd") @RequestParam("startDate") String startDate,
                                                                @Parameter(description = "结束时间 格式yyyy-MM-dd") @RequestParam("endDate") String endDate) {
        return RestResponse.newSuccess(realWarningService.queryWarnStationRank(processUnitIds, startDate, endDate));
    }

    /**
     * Returns one WarnStateRes aggregate for the mining area and date range, not a list.
     */
    @Operation(summary = "报警态势")
    @GetMapping("query_warn_state")
    public RestResponse<WarnStateRes> queryWarnState(@Parameter(description = "矿区ID") @RequestParam("miningAreaId") String miningAreaId,
                                                     @Parameter(description = "开始时间 格式yyyy-MM-dd") @RequestParam("startDate") String startDate,
                                                     @Parameter(description = "结束时间 格式yyyy-MM-dd") @RequestParam("endDate") String endDate) {
        return RestResponse.newSuccess(realWarningService.queryWarnState(miningAreaId, startDate, endDate));
    }

    /**
     * Takes no date range, unlike the other handlers. The required processUnitIds set is the only
     * filter.
     */
    @Operation(summary = "站点报警统计")
    @GetMapping("query_warn_station_total")
    public RestResponse<List<DataListRes>> queryWarnStationTotal(@Parameter(description = "工艺单元ID") @RequestParam("processUnitIds") Set<String> processUnitIds) {
        return RestResponse.newSuccess(realWarningService.queryWarnStationTotal(processUnitIds));
    }

    /**
     * Returns a single WarnDealTotalRes with handling statistics for the mining area between the
     * two date strings.
     */
    @Operation(summary = "处理统计")
    @GetMapping("query_station_warn_total")
    public RestResponse<WarnDealTotalRes> queryStationWarnTotal(@Parameter(description = "矿区ID") @RequestParam("miningAreaId") String miningAreaId,
                                                                @Parameter(description = "开始时间 格式yyyy-MM-dd") @RequestParam("startDate") String startDate,
                                                                @Parameter(description = "结束时间 格式yyyy-MM-dd") @RequestParam("endDate") String endDate) {
        return RestResponse.newSuccess(realWarningService.queryStationWarnTotal(miningAreaId, startDate, endDate));
    }

    /**
     * Checks both headers before the lookup, so a missing user and a missing tenant each get their
     * own error code. USER_EMPTY is thrown both when userId is absent or empty and when no staff
     * record is found, so callers cannot tell those two cases apart.
     */
    private UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {
        if (StringUtils.isEmpty(request.getHeader("userId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        // The tenant id comes first and the user id second. Swapping them would search for the
        // user under the wrong tenant.
        UserStaffDetailDTO detail = umsManagerService.getUserById(request.getHeader("tenantId"), request.getHeader("userId"));
        if (detail == null) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return detail;
    }


}
