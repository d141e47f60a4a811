/*
 * Once a month, this code fetches every MiningArea facility for the configured tenant and loads
 * each area's analysis reports for the current yyyy-MM month. It turns those reports into
 * title/content pairs and pushes them as one JSON message per user. Recipients are the users
 * holding any role listed in the role-report relation table. sendMessage resolves the recipients,
 * and sendMes builds the per-user messages and sends the whole batch in one call.
 */
package com.valdanix.jinyuan.data.scheduler.message;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.service.IJcssService;
import com.valdanix.jinyuan.data.domain.AnalysisReport;
import com.valdanix.jinyuan.data.domain.RoleReportMessageRelation;
import com.valdanix.jinyuan.data.dto.response.message.MessageReportDTO;
import com.valdanix.jinyuan.data.enums.MonthTotalTypeEnum;
import com.valdanix.jinyuan.data.manager.UmsManagerService;
import com.valdanix.jinyuan.data.service.AnalysisReportService;
import com.valdanix.jinyuan.data.service.RoleReportMessageRelationService;
import com.valdanix.jinyuan.equipment.support.Constants;
import com.valdanix.jinyuan.message.dto.MessageDTO;
import com.valdanix.jinyuan.message.enums.BusinessTypeEnum;
import com.valdanix.jinyuan.message.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.message.enums.MsgContentTypeEnum;
import com.valdanix.jinyuan.message.support.RestResponse;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 报表消息推送
 *
 */
@Component
@Slf4j
public class ReportMessageScheduler {

    @Resource
    IJcssService iJcssService;

    @Resource
    AnalysisReportService analysisReportService;

    @Resource
    RoleReportMessageRelationService roleReportMessageRelationService;

    @Resource
    UmsManagerService umsManagerService;

    @Resource
    MessageHelper messageHelper;

    /**
     * The UMS_TENANT_ID property scopes both the facility lookup and the role-to-user lookup, and
     * Spring cannot create this bean if the placeholder is unresolved.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    /**
     * 每月27日20:15推送当前月份数据报表
     */
    @Retryable(value = Exception.class, backoff = @Backoff(delay = 1000 * 2, multiplier = 1.5))
    @Scheduled(cron = "0 15 20 27 * ?")
    public void reportMessage() {
        // A retry reruns the whole method from the first area, waiting 2 s and then 3 s (2000 ×
        // 1.5) between Spring Retry's default three attempts, so areas sent before the failure are
        // sent again.
        log.info("----------报表生成和推送中----------");

        //采区
        FacilitySearchDTO productionLine = new FacilitySearchDTO();
        productionLine.setTypeCode("MiningArea");
        Collection<FacilityDTO> facilitys = iJcssService.getList(tenantId,productionLine);
        LocalDateTime localDateTime = LocalDateTime.now();
        // Reports match only when their stored total month is this exact yyyy-MM text.
        String month = DateUtil.format(localDateTime, "yyyy-MM");

        // Each area gets its own send, and an area with no reports for the month still sends, with
        // the JSON text [] as content.
        facilitys.forEach(x -> {
            //根据采区和月份查看报表
            List<AnalysisReport> analysisReports = analysisReportService.list(Wrappers.<AnalysisReport>lambdaQuery().eq(AnalysisReport::getMiningAreaId, x.getId()).eq(AnalysisReport::getTotalMonth, month));
            //转换成消息格式
            List<MessageReportDTO> reports = analysisReports.stream().map(report -> {
                MessageReportDTO m = new MessageReportDTO();
                m.setContent(report.getAnalysisReport());
                // Each report's title is the label for its monthly type code plus the 月报表 suffix,
                // and it sits inside the JSON content, apart from the message title built from the
                // area name.
                m.setTitle(MonthTotalTypeEnum.getValueByCode(report.getMonthReportType()) + "月报表");
                return m;
            }).collect(Collectors.toList());
            //根据采区的不同分批发送
            sendMessage(x.getName() + "月报报表已更新，请及时查看。", reports);
        });

        log.info("----------报表推送完成----------");
    }


    //根据角色来生成 先暂时不用了。
    private void reportMessageFromRole(){
        // The map is keyed by area id and holds that area's reports as JSON; the initial capacity
        // of 2 only sizes the table.
        Map<String,String> map = new HashMap<>(2);

        //采区
        FacilitySearchDTO productionLine = new FacilitySearchDTO();
        productionLine.setTypeCode("MiningArea");
        Collection<FacilityDTO> facilitys = iJcssService.getList(tenantId,productionLine);
        LocalDateTime localDateTime = LocalDateTime.now();
        String month = DateUtil.format(localDateTime, "yyyy-MM");

        // For each area, the report query runs only after generateReport has returned for that
        // area.
        facilitys.forEach(x -> {
            //先生成报表
            analysisReportService.generateReport(x.getId());
            //根据采区和月份查看报表
            List<AnalysisReport> analysisReports = analysisReportService.list(Wrappers.<AnalysisReport>lambdaQuery().eq(AnalysisReport::getMiningAreaId, x.getId()).eq(AnalysisReport::getTotalMonth, month));
            //转换成消息格式
            List<MessageReportDTO> reports = analysisReports.stream().map(report -> {
                MessageReportDTO m = new MessageReportDTO();
                m.setContent(report.getAnalysisReport());
                m.setTitle(MonthTotalTypeEnum.getValueByCode(report.getMonthReportType()) + "月报表");
                return m;
            }).collect(Collectors.toList());
            //按采区保存报表内容
            map.put(x.getId(),JSONObject.toJSONString(reports));
        });
        //3.根据角色id查询出人员
        //3.1从角色关系表拿到所有的角色id
        List<RoleReportMessageRelation> list = roleReportMessageRelationService.list();
        List<String> roles = list.stream().map(RoleReportMessageRelation::getRoleId).collect(Collectors.toList());
        //3.2调用接口
        List<String> userIds = umsManagerService.getUserIdByRoleIds(roles, tenantId);
        userIds.forEach(idx -> {
        });
    }

    /**
     * sendMessage runs once per area, so the relation table and user lookup are queried again each
     * time; the first argument becomes the message title.
     */
    private void sendMessage(String title,List<MessageReportDTO> reports){
        //查处需要推送的人员
        //3.根据角色id查询出人员
        //3.1从角色关系表拿到所有的角色id
        List<RoleReportMessageRelation> list = roleReportMessageRelationService.list();
        List<String> roles = list.stream().map(RoleReportMessageRelation::getRoleId).collect(Collectors.toList());
        //3.2调用接口 查出这些角色对应的所有用户，sendMes推送
        List<String> userIds = umsManagerService.getUserIdByRoleIds(roles, tenantId);
        // CollUtil.isNotEmpty is false for null or empty lists, so nothing is sent when no user
        // holds a listed role.
        if (CollUtil.isNotEmpty(userIds)){
            sendMes(userIds,title,JSONObject.toJSONString(reports));
        }
    }


    /**
     * 调用方法
     * @param userIds 接收消息用户
     * @param msg 消息
     * @param content 消息内容
     */
    public void  sendMes(List<String> userIds,String msg,String content) {
        // All recipients get identical messages with the same title and content, marked unread,
        // typed as a monthly report and carrying JSON content.
        List<MessageDTO> list = new ArrayList<>();
        userIds.forEach(x -> {
            MessageDTO message = new MessageDTO();
            message.setTitle(msg);
            message.setBusinessType(BusinessTypeEnum.MONTH_REPORT.getType());
            message.setIsRead(CommonJudgeEnum.NO.getType());
            message.setContent(content);
            message.setContentType(MsgContentTypeEnum.JSON.getType());
            message.setUserId(x);
            list.add(message);
        });

        // When the result equals Constants.ONE, the code only logs the response message and throws
        // nothing, so the @Retryable on reportMessage is not triggered.
        RestResponse<Boolean> response = messageHelper.sendMulitMsg(list);
        if( response.getResult().equals(Constants.ONE)) {
            log.error("发送消息异常："+response.getMsg());
        }
    }
}
