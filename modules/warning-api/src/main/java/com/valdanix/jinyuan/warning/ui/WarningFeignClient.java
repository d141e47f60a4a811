/*
 * Declarative HTTP client for the warning service registered as jinyuan-warning-webboot. Spring
 * Cloud OpenFeign builds a proxy that turns each method into a request on a warning_record or
 * warning_setting path. It sends either query parameters or a JSON body and decodes the reply into
 * a RestResponse wrapper. When a call fails and fallback is active, WarningFallCallback answers
 * with one shared failure result, so callers must check the response status rather than wait for
 * an exception.
 */
package com.valdanix.jinyuan.warning.ui;

import com.valdanix.jinyuan.warning.api.InstrumentWarnJudgeRes;
import com.valdanix.jinyuan.warning.api.RelateWarnReq;
import com.valdanix.jinyuan.warning.api.RestResponse;
import com.valdanix.jinyuan.warning.api.WarnDataRes;
import com.valdanix.jinyuan.warning.api.WarnSettingRes;
import com.valdanix.jinyuan.warning.api.WarningRecordListRes;
import com.valdanix.jinyuan.warning.api.WarningRelieveReq;
import com.valdanix.jinyuan.warning.api.WarningReq;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * No url is set, so the name is resolved through service discovery and load balancing. The
 * fallback only takes effect when OpenFeign's circuit-breaker support is enabled, and
 * WarningFallCallback must implement every method added here.
 */
@FeignClient(
        name = "jinyuan-warning-webboot",
        fallback = WarningFallCallback.class
)
public interface WarningFeignClient {

    /**
     * 关联业务
     */
    @PostMapping("/warning_record/relate_business")
    RestResponse<Boolean> relateBusiness(@RequestBody RelateWarnReq req);


    /**
     * 查询业务预警
     */
    @GetMapping("/warning_record/query_business_warn")
    RestResponse<List<WarnDataRes>> queryBusinessWarn(@Schema(description = "预警来源") @RequestParam(value = "source", required = false) Integer source,
                                                  @Schema(description = "业务类型") @RequestParam(value = "businessType", required = false) Integer businessType,
                                                  @Schema(description = "开始时间") @RequestParam(value = "startTime", required = false) String startTime,
                                                  @Schema(description = "结束时间") @RequestParam(value = "endTime", required = false) String endTime,
                                                  @Schema(description = "编码") @RequestParam(value = "code", required = false) String code,
                                                  @Schema(description = "矿区ID") @RequestParam(value = "miningAreaIds", required = false) List<String> miningAreaIds);

    /**
     * 获取预警事件id
     */
    @GetMapping("/warning_record/query_event_id")
    RestResponse<Long>  queryEventId(@Schema(description = "设备编码") @RequestParam(value = "code") String code,
                                     @Schema(description = "开始时间") @RequestParam(value = "startTime") String startTime,
                                     @Schema(description = "结束时间") @RequestParam(value = "endTime", required = false) String endTime);

    /**
     * 判断是否预警(单条)
     */
    @GetMapping("/warning_setting/judge_if_warn")
    RestResponse<Boolean> judgeIfWarn(@Schema(description = "仪表编码") @RequestParam(value = "code") String code,
                                   @Schema(description = "仪表值") @RequestParam(value = "val") Double val);


    /**
     * Sends the WarningRelieveReq as a JSON body in a POST; the Boolean is whatever the remote
     * endpoint reports.
     */
    @PostMapping("/warning_record/relieve")
    RestResponse<Boolean> relieve(@RequestBody WarningRelieveReq req);


    /**
     * taskConfigId goes as a query parameter, and the result is taken as a plain string with no
     * parsing.
     */
    @GetMapping("/warning_record/get_latest_over_time")
    RestResponse<String> getLatestOverTime(@Schema(description = "任务配置ID") @RequestParam(value = "taskConfigId") Long taskConfigId);


    @GetMapping("/warning_setting/judge_instruments_warn")
    RestResponse<List<InstrumentWarnJudgeRes>> judgeInstrumentsWarn(@Schema(description = "仪表编码 仪表值") @RequestParam Map<String, Object> dataMap);


    /**
     *查询预警阈值设置
     */
    @GetMapping("/warning_setting/query_threshold_setting")
    RestResponse<WarnSettingRes> queryThresholdSetting(@Schema(description = "仪表编码") @RequestParam(value = "code") String code);

    /**
     * 查询预警列表
     */
    @PostMapping("/warning_record/query_warning_list")
    RestResponse<List<WarningRecordListRes>> queryWarningList(@RequestBody @Validated WarningReq req);
}
