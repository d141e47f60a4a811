/*
 * Serves the warning-threshold endpoints under /warning_setting, each passing its input to
 * WarningSettingService and wrapping the result in RestResponse.newSuccess. Only detail needs the
 * caller's identity. It builds that identity with the private getLoginInfo, which reads the userId
 * and tenantId headers and looks the user up through UmsManagerService.getUserById. The judge
 * endpoints check submitted instrument values against the thresholds stored for their codes.
 */
package com.valdanix.jinyuan.warning.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.warning.api.InstrumentWarnJudgeRes;
import com.valdanix.jinyuan.warning.api.WarnSettingRes;
import com.valdanix.jinyuan.warning.dto.request.WarningSettingSaveReq;
import com.valdanix.jinyuan.warning.dto.response.WarningSettingDetailRes;
import com.valdanix.jinyuan.warning.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.warning.exception.UnifiedException;
import com.valdanix.jinyuan.warning.manager.UmsManagerService;
import com.valdanix.jinyuan.warning.service.WarningSettingService;
import com.valdanix.jinyuan.warning.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 报警阈值设置 控制器
 */
@RestController
@RequestMapping("/warning_setting")
@Tag(name = "报警阈值设置")
@SuppressWarnings("ALL")
public class WarningSettingController {

    @Resource
    private UmsManagerService umsManagerService;

    @Resource
    private WarningSettingService warningSettingService;

    /**
     * The save request is validated before the service update runs.
     */
    @Operation(summary = "修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@Validated @RequestBody WarningSettingSaveReq req) {
        return RestResponse.newSuccess(warningSettingService.update(req));
    }

    /**
     * The full user DTO is passed to the service, not just an id.
     */
    @Operation(summary = "查看")
    @GetMapping("detail")
    public RestResponse<WarningSettingDetailRes> detail(@RequestParam("instrumentCode") String instrumentCode, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = getLoginInfo(request);
        return RestResponse.newSuccess(warningSettingService.detail(instrumentCode, userInfo));
    }

    /**
     * The service method takes the value first and the code second, the reverse of the order of
     * the request parameters.
     */
    @Operation(summary = "判断是否预警")
    @GetMapping("judge_if_warn")
    public RestResponse<Boolean> judgeIfWarn(@Schema(description = "仪表编码") @RequestParam(value = "code") String code,
                                             @Schema(description = "仪表值") @RequestParam(value = "val") Double val) {
        return RestResponse.newSuccess(warningSettingService.judgeIfWarn(val, code));
    }

    @Operation(summary = "判断仪表是否超阈值")
    @GetMapping("judge_instruments_warn")
    public RestResponse<List<InstrumentWarnJudgeRes>> judgeInstrumentsWarn(@Schema(description = "仪表编码 仪表值") @RequestParam Map<String, Object> dataMap) {
        return RestResponse.newSuccess(warningSettingService.judgeInstrumentsWarn(dataMap));
    }

    @Operation(summary = "根据仪表编码查询阈值设置")
    @GetMapping("query_threshold_setting")
    public RestResponse<WarnSettingRes> queryThresholdSetting(@Schema(description = "仪表编码") @RequestParam(value = "code") String code) {
        return RestResponse.newSuccess(warningSettingService.queryThresholdSetting(code));
    }

    /**
     * Checks run in order: userId header, then tenantId header, then the user lookup. Each failure
     * throws, so the method never returns null. The commons-lang3 isEmpty used here lets a
     * whitespace-only header through, unlike the isBlank check in WarningRecordController.
     */
    private UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {
        if (StringUtils.isEmpty(request.getHeader("userId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        UserStaffDetailDTO detail = umsManagerService.getUserById(request.getHeader("tenantId"),
                request.getHeader("userId"));
        if (detail == null) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return detail;
    }

}
