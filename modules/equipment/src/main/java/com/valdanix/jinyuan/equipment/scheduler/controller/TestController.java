/*
 * Exposes HTTP endpoints under /test that run scheduled jobs, listener handlers and service
 * operations once, on request. Each handler makes one call on an injected bean and either returns
 * true, returns nothing, or returns that call's result. The controller keeps no state of its own.
 * Any exception from a delegate propagates out of the handler rather than being turned into a
 * false reply.
 */
package com.valdanix.jinyuan.equipment.scheduler.controller;

import com.valdanix.jinyuan.equipment.domain.ControlRule;
import com.valdanix.jinyuan.equipment.domain.InstrumentDataReal;
import com.valdanix.jinyuan.equipment.dto.FactorDataDTO;
import com.valdanix.jinyuan.equipment.dto.ankang.LoginResponseDTO;
import com.valdanix.jinyuan.equipment.dto.fixedValToSds.SdsParamsMessageContent;
import com.valdanix.jinyuan.equipment.manager.SdsHelper;
import com.valdanix.jinyuan.equipment.scheduler.job.AutoEndOverTimeQuartz;
import com.valdanix.jinyuan.equipment.scheduler.job.DosingEquipStatusQuartz;
import com.valdanix.jinyuan.equipment.scheduler.job.ExecuteAutoRuleQuartz;
import com.valdanix.jinyuan.equipment.scheduler.job.UpdUserTreeQuartz;
import com.valdanix.jinyuan.equipment.scheduler.kafka.DataAddendumListener;
import com.valdanix.jinyuan.equipment.scheduler.kafka.PushFixedValToSdsListener;
import com.valdanix.jinyuan.equipment.scheduler.message.ConsumableAutoControlData;
import com.valdanix.jinyuan.equipment.scheduler.task.ControlOverTimeTask;
import com.valdanix.jinyuan.equipment.scheduler.task.DataAnalysisTask;
import com.valdanix.jinyuan.equipment.scheduler.task.OffLineTask;
import com.valdanix.jinyuan.equipment.service.ControlRuleService;
import com.valdanix.jinyuan.equipment.service.EquipmentManageService;
import com.valdanix.jinyuan.equipment.service.ThirdPartLoginService;

import io.swagger.annotations.Api;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "测试")
@RequestMapping("/test")
@Slf4j
public class TestController {

    @Resource
    private ExecuteAutoRuleQuartz executeAutoRuleQuartz;

    @Resource
    private EquipmentManageService equipmentManageService;

    @Resource
    private ControlRuleService controlRuleService;

    @Resource
    private AutoEndOverTimeQuartz autoEndOverTimeQuartz;
    @Resource
    private DataAnalysisTask dataAnalysisTask;

    @Resource
    private SdsHelper sdsHelper;

    @Resource
    private ThirdPartLoginService thirdPartLoginService;
    @Resource
    private OffLineTask offLineTask;
    @Resource
    private UpdUserTreeQuartz userTreeQuartz;

    @Resource
    private ControlOverTimeTask controlOverTimeTask;

    @Resource
    private DosingEquipStatusQuartz dosingEquipStatusQuartz;

    @Resource
    private DataAddendumListener dataAddendumListener;

    @Resource
    private ConsumableAutoControlData consumableAutoControlData;

    @Resource
    private PushFixedValToSdsListener pushFixedValToSdsListener;

    @GetMapping("/immediateExecuteRule")
    @Operation(summary = "非固定周期规则逻辑触发")
    public boolean immediateExecuteRule() {
        // Runs synchronously in the request thread, so the true reply only means no exception
        // escaped the rule job.
        executeAutoRuleQuartz.immediateExecuteRule();
        return true;
    }

    @GetMapping("/autoEndOverTimeQuartz")
    @Operation(summary = "结束5分钟内未收到返回结果的数据")
    public boolean autoEndOverTimeQuartz() {
        // Calls the job method directly, so the cutoff and transaction used are the ones defined
        // inside AutoEndOverTimeQuartz.
        autoEndOverTimeQuartz.autoEndOverTimeTask();
        return true;
    }

    @GetMapping("/fixedTrigger")
    @Operation(summary = "触发固定周期")
    public boolean fixedTrigger(@Schema(description = "主规则ID") @RequestParam(value = "id") Long id) {
        // For an unknown id getById yields null and no trigger is created, yet the reply is still
        // true, so the response cannot tell a missing rule from a created trigger.
        ControlRule controlRules = controlRuleService.getById(id);
        if(controlRules != null) {
            equipmentManageService.createTrigger(controlRules);
        }
        return true;
    }

    @GetMapping("/checkDosingPump")
    @Operation(summary = "加药泵自检")
    public boolean checkDosingPump() {
        dataAnalysisTask.checkDosingPump();
        return true;
    }

    @GetMapping("/checkInoutWater")
    @Operation(summary = "进出水自检")
    public boolean checkInoutWater() {
        dataAnalysisTask.checkInoutWater();
        return true;
    }

    @GetMapping("/checkProcessUnitWater")
    @Operation(summary = "处理单元运行效果验证")
    public boolean checkProcessUnitWater() {
        dataAnalysisTask.checkProcessUnitWater();
        return true;
    }

    @GetMapping("/checkAbnormalRunning")
    @Operation(summary = "异常运行数据分析")
    public boolean checkAbnormalRunning() {
        dataAnalysisTask.checkAbnormalRunning();
        return true;
    }

    @GetMapping("/getRealData")
    @Operation(summary = "获取实时数据")
    public List<FactorDataDTO> getRealData(@Schema(description = "设备物联编码") @RequestParam(value = "deviceCode") String deviceCode) {
        // The device code is passed through as given, and the helper's list becomes the response
        // body.
        return sdsHelper.getRealData(deviceCode);
    }

    @GetMapping("/getHistoryData")
    @Operation(summary = "获取历史数据")
    public List<FactorDataDTO> getHistoryData(
            @Schema(description = "设备物联编码") @RequestParam(value = "deviceCode") String deviceCode,
            @Schema(description = "因子编码") @RequestParam(value = "factorCode") String factorCode,
            @Schema(description = "开始时间 yyyy-MM-dd HH:mm:ss") @RequestParam(value = "startTime") LocalDateTime startTime,
            @Schema(description = "结束时间 yyyy-MM-dd HH:mm:ss") @RequestParam(value = "endTime") LocalDateTime endTime,
            @Schema(description = "页码") @RequestParam(value = "pageIndex") Integer pageIndex,
             @Schema(description = "条数")  @RequestParam(value = "pageSize") Integer pageSize  ) {
        // Both bounds are read as wall-clock times in the server's default zone, so on a UTC+8
        // host 00:00:00 becomes the instant 16:00:00 UTC of the previous day; the same request on
        // a host in another zone covers a different window.
        ZoneId zone = ZoneId.systemDefault();
        long s = startTime.atZone(zone).toInstant().toEpochMilli();
        long e= endTime.atZone(zone).toInstant().toEpochMilli();
        // Sort order is fixed to "desc"; the epoch-millisecond bounds go before factorCode to
        // match the helper's parameter order, and the paging values are forwarded as given.
        return sdsHelper.getHistoryData(deviceCode,s,e,factorCode,pageIndex,pageSize,"desc");
    }

    @GetMapping("/equipmentOffline")
    @Operation(summary = "触发设备离线")
    public void equipmentOffline(){
       // Void handler: a run that throws nothing answers with an empty body.
       offLineTask.equipmentOffLine();
    }

    @GetMapping("/instrumentOffline")
    @Operation(summary = "触发仪表离线")
    public void instrumentOffline(){
        offLineTask.instrumentOffLine();
    }

    @GetMapping("/getAnKangToken")
    @Operation(summary = "获取安康登录的token")
    public LoginResponseDTO getAnKangToken() {
       // Returns the login response object from the third-party login service unchanged.
       return thirdPartLoginService.aKLogin();
    }


    @GetMapping("/testSendDirect")
    @Operation(summary = "测试发送命令")
    public String testSendDirect(@RequestParam("equipmentCode") String equipmentCode,@RequestParam("direct") Integer direct,@RequestParam("val") String val){
        // direct and val are forwarded as given to sendDirect, whose String result becomes the
        // response body.
        return equipmentManageService.sendDirect(equipmentCode,direct,val);
    }

    @GetMapping("/updUserTreeCache")
    @Operation(summary = "更新用户缓存信息")
    public void updUserTreeCache(){
        userTreeQuartz.updUserTreeCache();
    }

    @PostMapping("/dosingEquipStatus")
    @Operation(summary = "触发加药配置开关关闭校验")
    public void dosingEquipStatus() {
        // Mapped to POST, unlike most neighbours, so a GET on this path is not routed here.
        dosingEquipStatusQuartz.checkStatus();
    }

    @GetMapping("/test11")
    @Operation(summary = "测试")
    public void test11(){
        // Uses a literal device code and a literal day-long time window; no request input reaches
        // this call.
        dataAddendumListener.reTotalRunningRecord("WEIGH1235","2023-03-04 00:00:00","2023-03-04 23:00:00");
    }

    @GetMapping("/dealControlOverTime")
    @Operation(summary = "处理控制发送指令超时的数据")
    public void dealControlOverTime(){
        controlOverTimeTask.dealControlOverTime();
    }

    @PostMapping("/dealConsumableAutoControl")
    @Operation(summary = "手动推送单个液位数据")
    public void  dealConsumableAutoControl(InstrumentDataReal dataReal){
        // Without @RequestBody, Spring binds dataReal from query or form parameters by property
        // name, so a JSON body is not read before the object is handed to onMessage.
        consumableAutoControlData.onMessage(dataReal);
    }

    @PostMapping("/testPushSdsData")
    @Operation(summary = "测试监听SDS_DATA数据")
    public void testPushSdsData(@RequestBody SdsParamsMessageContent params){
        // Here the JSON body is deserialized into SdsParamsMessageContent and passed straight to
        // the listener's dealData.
        pushFixedValToSdsListener.dealData(params);
    }

}
