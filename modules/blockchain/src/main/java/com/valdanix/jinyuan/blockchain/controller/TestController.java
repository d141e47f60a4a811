/*
 * Manual triggers for the blockchain module's jobs and services, for driving them on demand
 * outside their schedules. Each handler builds whatever arguments the delegate needs, calls one
 * injected bean, and returns a success wrapper, the delegate's own result, or nothing. Several
 * handlers split the day into two halves, 00:00:00–11:59:59 and 12:00:00–23:59:59, and derive
 * those bounds from the current clock. The handlers share no state beyond the injected beans, and
 * no endpoint depends on another being called first.
 */
package com.valdanix.jinyuan.blockchain.controller;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.jinyuan.blockchain.domain.BlockChainInstrument;
import com.valdanix.jinyuan.blockchain.dto.request.BaseTimeReq;
import com.valdanix.jinyuan.blockchain.dto.request.blockchain.UpChainPushDTO;
import com.valdanix.jinyuan.blockchain.dto.request.cumulativeFlow.InstrumentDataReal;
import com.valdanix.jinyuan.blockchain.dto.request.sds.SdsAcsReceiveListReq;
import com.valdanix.jinyuan.blockchain.dto.request.sds.SdsDeviceDataReq;
import com.valdanix.jinyuan.blockchain.dto.request.sds.SdsFactorDataReq;
import com.valdanix.jinyuan.blockchain.dto.request.sds.SdsSaveFactorReq;
import com.valdanix.jinyuan.blockchain.dto.response.sds.FactorDataDTO;
import com.valdanix.jinyuan.blockchain.enums.OperateTypeEnum;
import com.valdanix.jinyuan.blockchain.manager.SdsHelper;
import com.valdanix.jinyuan.blockchain.service.BlockChainDataService;
import com.valdanix.jinyuan.blockchain.service.BlockChainInstrumentService;
import com.valdanix.jinyuan.blockchain.service.CumulativeFlowService;
import com.valdanix.jinyuan.blockchain.service.InstrumentService;
import com.valdanix.jinyuan.blockchain.service.SdsDataService;
import com.valdanix.jinyuan.blockchain.service.TestService;
import com.valdanix.jinyuan.blockchain.service.job.CalCumulativeFlowQuartz;
import com.valdanix.jinyuan.blockchain.service.job.CumulativeFlowReportQuartz;
import com.valdanix.jinyuan.blockchain.service.job.InstrumentDataReportQuartz;
import com.valdanix.jinyuan.blockchain.service.job.PullDtuDataQuartz;
import com.valdanix.jinyuan.blockchain.service.job.PushPlcDataQuartz;
import com.valdanix.jinyuan.blockchain.service.message.DealFlowRealDataService;
import com.valdanix.jinyuan.blockchain.support.Constants;
import com.valdanix.jinyuan.blockchain.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Resource;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every path below is prefixed with /block. Mappings written without a leading slash resolve the
 * same way, because Spring inserts the separator when it combines the paths.
 */
@RestController
@RequestMapping("/block")
public class TestController {

    @Resource
    private SdsHelper sdsHelper;

    @Resource
    private PushPlcDataQuartz pushPlcDataQuartz;

    @Resource
    private PullDtuDataQuartz pullDtuDataQuartz;

    @Resource
    private TestService testService;

    @Resource
    private InstrumentService instrumentService;

    @Resource
    private BlockChainDataService blockChainDataService;

    /**
     * Scheduled job beans are invoked directly here, so their work runs on the request thread
     * rather than on the scheduler.
     */
    @Resource
    private CalCumulativeFlowQuartz calCumulativeFlowQuartz;

    @Resource
    private CumulativeFlowService cumulativeFlowService;

    @Resource
    private DealFlowRealDataService dealFlowRealDataService;

    @Resource
    private CumulativeFlowReportQuartz cumulativeFlowReportQuartz;

    @Resource
    private InstrumentDataReportQuartz instrumentDataReportQuartz;

    @Resource
    private SdsDataService sdsDataService;

    @Resource
    private BlockChainInstrumentService blockChainInstrumentService;

    /**
     * 测试添加因子到SDS数据
     */
    @PostMapping("test_add_device_factor_sds")
    @Operation(summary = "测试添加因子到SDS数据")
    public RestResponse<Boolean> testAddDeviceFactorSds()
    {
        // Builds a request holding one device with one factor reading. The acquisition time is a
        // fixed epoch-millisecond value, not the current time.
        SdsSaveFactorReq factorMap = new SdsSaveFactorReq();
        List<SdsFactorDataReq> factorsDataList= new ArrayList<>();
        List<SdsDeviceDataReq> deviceList= new ArrayList<>();

        factorsDataList.add(SdsFactorDataReq.builder().
                deviceId("WEIGH1230").
                deviceType("WEIGH").
                deviceFactorCode("TEST_CODE").
                deviceFactorValue(8.5).
                acquisitionDatetime(1683861300000L).build());
        // The device code matches the factor's deviceId above, so the reading is nested under the
        // device it belongs to.
        deviceList.add(SdsDeviceDataReq.builder().
                deviceFactorDataList(factorsDataList).
                deviceCode("WEIGH1230").build());

        factorMap.setParams(deviceList);
        // The response is always true once this call returns; any exception it throws propagates
        // to the caller instead.
        sdsHelper.addDeviceFactorsData(factorMap);
        return RestResponse.newSuccess(true);
    }

    /**
     * 模拟获取上链数据
     */
    @GetMapping("getChainData")
    @Operation(summary = "模拟获取上链数据")
    public String queryTestChainData(){
        // Both query arguments are passed as null, so the result depends entirely on how the
        // service handles absent bounds.
        return testService.queryChainData(null, null);
    }


    /**
     * 上链通知后处理得到上链数据
     */
    @GetMapping("queryBlockChainList")
    @Operation(summary = "上链通知后处理得到上链数据")
    public RestResponse queryBlockChainList(@Schema(description = "开始时间格式yyyy-MM-dd 00:00:00 或者 yyyy-MM-dd 12:00:00") @RequestParam("startTime")String startTime,
                                            @Schema(description = "结束时间格式yyyy-MM-dd 11:59:59 或者 yyyy-MM-dd 23:59:59") @RequestParam("endTime")String endTime){
        // The bounds are forwarded as raw strings without being parsed here, so a malformed value
        // is only detected, if at all, inside the service.
        blockChainDataService.dealBlockChainList(startTime, endTime);
        return RestResponse.newSuccess();
    }

    /**
     * 定时推送PLC数据
     */
    @GetMapping("/pushPlcData")
    @Operation(summary = "定时推送PLC数据")
    public RestResponse pushPlcData() {
        // The response carries no data from this call; only the side effects of the job method
        // matter.
        pushPlcDataQuartz.getPushTime();
        return RestResponse.newSuccess();
    }

    /**
     * 模拟获取DTU数据
     */
    @GetMapping("getDTUData")
    @Operation(summary = "模拟获取DTU数据")
    public String getDTUData(){
        // Makes the same call with the same null arguments as getChainData, so both endpoints
        // return the same result.
        return testService.queryChainData(null, null);
    }


    /**
     * 定时拉取DTU数据
     */
    @GetMapping("/pullDtuData")
    @Operation(summary = "定时拉取DTU数据")
    public RestResponse pullDtuData(@Schema(description = "开始时间") @RequestParam("startTime") String startTime,
                                    @Schema(description = "结束时间") @RequestParam("endTime") String endTime) {
        // The start and end strings go to the DTU pull unchanged.
        pullDtuDataQuartz.getDtuData(startTime, endTime);
        return RestResponse.newSuccess();
    }

    /**
     * 推送PLC数据
     */
    @GetMapping("/testPushPlcData")
    @Operation(summary = "推送PLC数据")
    public RestResponse testPushPlcData(@Schema(description = "开始时间") @RequestParam("startTime") String startTime,
                                        @Schema(description = "结束时间") @RequestParam("endTime") String endTime) {
        // The end time is parsed with Constants.DF, and parsing throws DateTimeParseException if
        // the string does not match that pattern. Nanoseconds are dropped so the upload timestamp
        // lands on a whole second.
        LocalDateTime uploadTime = LocalDateTime.parse(endTime, Constants.DF).withNano(0);
        // Timestamp.valueOf reads the LocalDateTime in the JVM default time zone, so the resulting
        // epoch milliseconds shift with the server's zone.
        pushPlcDataQuartz.pushPlcData(startTime, endTime, Timestamp.valueOf(uploadTime).getTime());
        return RestResponse.newSuccess();
    }

    /**
     * 更新流量数据
     */
    @GetMapping("/updCumulativeFlow")
    @Operation(summary = "更新流量数据")
    public RestResponse updCumulativeFlow() {
        calCumulativeFlowQuartz.calFlow();
        return RestResponse.newSuccess();
    }

    /**
     * 初始化流量数据
     */
    @GetMapping("/initCumulativeFlow")
    @Operation(summary = "初始化数据")
    public RestResponse initCumulativeFlow(@RequestParam("code")String code) {
        LocalDateTime calTime;
        // Example: a call at 09:30 sets calTime to the previous day's 23:59:59, and a call at
        // 15:10 sets it to the same day's 11:59:59. At exactly 12:xx the hour is not below 12, so
        // the else branch applies.
        LocalDateTime now = LocalDateTime.now();
        // 凌晨的12点之前， 应该初始化为昨天23:59:59的数据
        if(now.getHour() < 12) {
            calTime = now.minusDays(1).withHour(23).withMinute(59).withSecond(59).withNano(0);
        }
        // 12点之后的话， 初始化为当天的11:59:59
        else {
            calTime = now.withHour(11).withMinute(59).withSecond(59).withNano(0);
        }
        // The service receives the end of the most recently finished half-day as its calculation
        // point.
        cumulativeFlowService.initCumulativeFlow(calTime, code);
        return RestResponse.newSuccess();
    }

    /**
     * 计算流量数据
     */
    @GetMapping("/calCumulativeFlow")
    @Operation(summary = "计算某个仪表到某一时刻的累计流量")
    public RestResponse calCumulativeFlow(@RequestParam("code")String code,
                                        @RequestParam("lastTime")LocalDateTime lastTime) {
        // Calls the same service method as initCumulativeFlow, but with a caller-chosen time
        // instead of the half-day boundary. Spring converts the lastTime request string into a
        // LocalDateTime.
        cumulativeFlowService.initCumulativeFlow(lastTime, code);
        return RestResponse.newSuccess();
    }

    /**
     * 模拟推送仪表实时数据
     */
    @PostMapping("imitatePushRealData")
    @Operation(summary = "模拟推送仪表实时数据")
    public RestResponse imitatePushRealData(@RequestBody InstrumentDataReal instrumentDataReal) {
        // The request body is passed to the real-time flow handler as if a device had pushed it.
        dealFlowRealDataService.dealFlowRealDataData(instrumentDataReal);
        return RestResponse.newSuccess();
    }

    /**
     * 测试生成某天累计流量报表
     */
    @PostMapping("createCumulativeFlowReport")
    @Operation(summary =  "测试生成某天累计流量报表")
    public RestResponse createCumulativeFlowReport(@RequestBody @Validated BaseTimeReq baseTimeReq) {
        // Both bounds are formatted back to Constants.DF strings because the job takes strings.
        // The trailing null is passed as the job's third argument.
        cumulativeFlowReportQuartz.createCumulativeFlowReport(Constants.DF.format(baseTimeReq.getStartTime()),
                Constants.DF.format(baseTimeReq.getEndTime()), null);
        return RestResponse.newSuccess();
    }

    /**
     * 测试生成某天仪表日月报表
     */
    @PostMapping("createInstrumentDataReport")
    @Operation(summary =  "测试生成某天仪表日月报表")
    public RestResponse createInstrumentDataReport(@RequestBody @Validated BaseTimeReq baseTimeReq) {
        // Uses the same conversion as the cumulative flow report: DF-formatted bounds and a null
        // third argument.
        instrumentDataReportQuartz.totalInstrumentData(Constants.DF.format(baseTimeReq.getStartTime()),
                Constants.DF.format(baseTimeReq.getEndTime()), null);
        return RestResponse.newSuccess();
    }

    /**
     * 查询SDS数据
     */
    @GetMapping("querySdsData")
    @Operation(summary = "查询SDS数据")
    public RestResponse<List<FactorDataDTO>> querySdsData(@RequestParam("deviceCode") String deviceCode,
                                                          @RequestParam("factorCode") String factorCode,
                                                          @RequestParam("startTime") String startTime,
                                                          @RequestParam("endTime") String endTime) {
        // The service accepts a list of factor codes, so the single requested code is wrapped in a
        // one-element list.
        List<String> factorCodes = new ArrayList<>();
        factorCodes.add(factorCode);
        sdsDataService.getHisDataByDeviceCode(deviceCode, factorCodes, startTime, endTime, null);
        // The returned list comes from this call.
        return RestResponse.newSuccess(sdsDataService.getHisDataByDeviceCode(deviceCode, factorCodes, startTime, endTime, null));
    }

    /**
     * 查询上传区块链数据
     */
    @GetMapping("queryPushBlockChainData")
    @Operation(summary = "查询上传区块链数据")
    public RestResponse<List<UpChainPushDTO>> queryPushBlockChainData() {
        // The window and upload time below depend only on the current hour.
        String startTime;
        String endTime;
        long uploadTime;
        // 上链时间是当天的12点， 查询当天的00:00:00到当天的11:59:59数据
        if(LocalDateTime.now().getHour() == 12) {
            // Example at 12:05: the start is today 00:00:00, the end is today 11:59:59, and the
            // upload time is today 12:00:00 in epoch milliseconds.
            startTime = Constants.DF.format(LocalDateTime.now().withHour(0).withMinute(0).withSecond(0));
            endTime = Constants.DF.format(LocalDateTime.now().withHour(11).withMinute(59).withSecond(59));
            uploadTime = Timestamp.valueOf(LocalDateTime.now().withHour(12).withMinute(0).withSecond(0)).getTime();
        }
        // 上链时间是第二天的00:00:00， 查询第一天的12:00:00到23:59:59数据
        else {
            // Example at 15:00: the start is yesterday 12:00:00, the end is yesterday 23:59:59,
            // and the upload time is today 00:00:00.
            startTime = Constants.DF.format(LocalDateTime.now().minusDays(1).withHour(12).withMinute(0).withSecond(0));
            endTime = Constants.DF.format(LocalDateTime.now().minusDays(1).withHour(23).withMinute(59).withSecond(59));
            uploadTime = Timestamp.valueOf(LocalDateTime.now().withHour(0).withMinute(0).withSecond(0)).getTime();
        }
        // An empty map is handed to the query, which can fill it as it works. Its contents are not
        // read here.
        Map<String, String> cumulativeFlowMap = new HashMap<>(16);
        // Only instruments whose operate type equals the PLC type are loaded, which limits the
        // push data to PLC-sourced instruments.
        List<BlockChainInstrument> upChainInstruments = blockChainInstrumentService.list(Wrappers.<BlockChainInstrument>lambdaQuery().eq(BlockChainInstrument::getOperateType, OperateTypeEnum.PLC.getType()));
        return RestResponse.newSuccess(instrumentService.queryUpChainPushData(startTime, endTime, uploadTime, cumulativeFlowMap, upChainInstruments));
    }

    /**
     * Forwards the body to the SDS receive endpoint through the helper. The method returns void,
     * so a successful call produces an empty response body.
     */
    @PostMapping("/test_acs_receive")
    @Operation(summary = "测试sds的receive接口")
    public void testAcsReceive(@RequestBody SdsAcsReceiveListReq req){
        sdsHelper.pushDataToSdsAcsReceiveUrl(req);
    }
}
