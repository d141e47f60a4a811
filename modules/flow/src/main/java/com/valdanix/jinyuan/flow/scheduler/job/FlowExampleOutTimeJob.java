/*
 * Every five minutes, on an async thread, finds approval flow instances and node runs that have
 * passed their configured time limit and closes them. Flows with a global limit compare each
 * unfinished instance's start time with the flow's limit. They stamp overdue instances with an end
 * time and pass them to closeApply, which sets the states of linked events and equipment scraps
 * according to the flow's overtime strategy. Flows with a node limit check each open type 1 run
 * against its node's limit and call eventService adopt or refuse. They then end the open type 2
 * runs that share the overdue runs' relation ids. transferHour converts unit code and count into
 * hours for both passes.
 */
package com.valdanix.jinyuan.flow.scheduler.job;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.jinyuan.flow.domain.EquipmentScrap;
import com.valdanix.jinyuan.flow.domain.Event;
import com.valdanix.jinyuan.flow.domain.Flow;
import com.valdanix.jinyuan.flow.domain.FlowExample;
import com.valdanix.jinyuan.flow.domain.FlowNode;
import com.valdanix.jinyuan.flow.domain.FlowRun;
import com.valdanix.jinyuan.flow.dto.request.FlowOperationDTO;
import com.valdanix.jinyuan.flow.enums.EventStateEnum;
import com.valdanix.jinyuan.flow.enums.OnTimeTypeEnum;
import com.valdanix.jinyuan.flow.enums.OvertimeStrategyEnum;
import com.valdanix.jinyuan.flow.mapper.FlowRunMapper;
import com.valdanix.jinyuan.flow.service.EquipmentScrapService;
import com.valdanix.jinyuan.flow.service.EventService;
import com.valdanix.jinyuan.flow.service.FlowExampleService;
import com.valdanix.jinyuan.flow.service.FlowNodeService;
import com.valdanix.jinyuan.flow.service.FlowRunService;
import com.valdanix.jinyuan.flow.service.FlowService;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 流程事件和节点时间超时处理
 */
@Component
@Slf4j
public class FlowExampleOutTimeJob {

    @Resource
    private FlowService flowService;

    @Resource
    private FlowExampleService flowExampleService;

    @Resource
    private EventService eventService;

    @Resource
    private EquipmentScrapService equipmentScrapService;

    @Resource
    private FlowRunService flowRunService;

    @Resource
    private FlowNodeService flowNodeService;
    @Resource
    private FlowRunMapper flowRunMapper;

    /**
     * Tenant id read from the UMS_TENANT_ID property; only eventService.adopt receives it.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    /**
     * 定时处理流程的流程事件超时判断，
     */
    @Async
    @Scheduled(cron = "0 0/5 * * * ?")
    public void dealFlowExampleOutTime() {
        log.info("--------------\u5f00\u59cb\u5904\u7406\u6d41\u7a0b\u8282\u70b9\u903e\u671f\u5224\u65ad\u5b9a\u65f6\u5668------------------");
        // Captured once, so every overdue check and every end time stamped in this run use the
        // same instant.
        LocalDateTime now = LocalDateTime.now();
        //首先查出来所有未结束的流程实例
        List<FlowExample> flowExamples = flowExampleService.list(new LambdaQueryWrapper<FlowExample>().isNull(FlowExample::getEndTime));
        // Instances without a flow id are dropped first because Collectors.groupingBy throws on a
        // null key.
        Map<Long, List<FlowExample>> feMapFlowId = flowExamples.stream().filter(e -> e.getFlowId() != null).collect(Collectors.groupingBy(FlowExample::getFlowId));
        //处理流程全局状态配置超时
        List<Flow> flowOne = flowService.list(new LambdaQueryWrapper<Flow>().eq(Flow::getOntime, true).eq(Flow::getOntimeType, OnTimeTypeEnum.GLOBAL));
        if (CollUtil.isNotEmpty(flowOne)) {
            for (Flow f : flowOne) {
                // Limit in hours, for example unit code 1 with count 2 gives 48.
                Long plusHour = transferHour(f.getOntimeUnit().getCode(), f.getOntimeNum());
                if (feMapFlowId.containsKey(f.getId())) {
                    List<FlowExample> flowExampleFlow = feMapFlowId.get(f.getId());
                    List<FlowExample> changeFlowExample = Lists.newArrayList();
                    for (FlowExample flowExample : flowExampleFlow) {
                        // Overdue when start plus limit is before now: start 08:00 with a 48-hour
                        // limit is overdue from 08:00 two days later onward.
                        if (flowExample.getStartTime().plusHours(plusHour).isBefore(now)) {
                            //成立，说明超时了,结束flowExample,处理事件为结束状态
                            flowExample.setEndTime(now);
                            changeFlowExample.add(flowExample);
                        }
                    }
                    if (CollUtil.isNotEmpty(changeFlowExample)) {
                        closeApply(f, changeFlowExample);
                    }
                }
            }
        }
        //处理流程节点配置超时
        List<Flow> flowTwo = flowService.list(new LambdaQueryWrapper<Flow>().eq(Flow::getOntime, true).eq(Flow::getOntimeType, OnTimeTypeEnum.NODE));
        if (CollUtil.isNotEmpty(flowTwo)) {
            // All nodes are keyed by node id, and get(0) below takes the first node with a run's
            // node id.
            Map<Long, List<FlowNode>> fMap = flowNodeService.list().stream().collect(Collectors.groupingBy(FlowNode::getId));
            List<Long> flowTwoId = flowTwo.stream().map(e -> e.getId()).collect(Collectors.toList());
            // Only unfinished type 1 runs of node-limited flows are checked.
            List<FlowRun> flowRunUnfinish = flowRunService.list(new LambdaQueryWrapper<FlowRun>()
                    .in(FlowRun::getFlowId, flowTwoId)
                    .eq(FlowRun::getType, 1)
                    .isNull(FlowRun::getEndTime));
            List<Long> changeFlowId = Lists.newArrayList();
            for (FlowRun flowRun : flowRunUnfinish) {
                if (fMap.containsKey(flowRun.getNodeId())) {
                    FlowNode flowNode = fMap.get(flowRun.getNodeId()).get(0);
                    // The explicit null check avoids unboxing a null Boolean.
                    if (flowNode.getOntime() != null && flowNode.getOntime() == true) {
                        Long plusHour = transferHour(flowNode.getOntimeUnit().getCode(), flowNode.getOntimeNum());
                        if (flowRun.getStartTime().plusHours(plusHour).isBefore(now)) {
                            // The relation id is recorded before the strategy is checked, so the
                            // type 2 runs are ended even when the strategy is neither AGREE nor
                            // REFUSE.
                            changeFlowId.add(flowRun.getRelationId());
                            //超时了，同意就是话同意通过
                            if (OvertimeStrategyEnum.AGREE.equals(flowNode.getOvertimeStrategy())) {
                                FlowOperationDTO dto = new FlowOperationDTO();
                                dto.setFlowRunId(flowRun.getId());
                                // Approves the run through the normal adopt path, passing null as
                                // the second argument and the configured tenant.
                                eventService.adopt(dto, null, tenantId);
                            }
                            //拒绝，就是流程结束，拒绝
                            if (OvertimeStrategyEnum.REFUSE.equals(flowNode.getOvertimeStrategy())) {
                                FlowOperationDTO dto = new FlowOperationDTO();
                                dto.setFlowRunId(flowRun.getId());
                                eventService.refuse(dto, null);
                            }
                            //无效，以后看，现在没有

                        }
                    }
                }
            }
            // Closes the open type 2 runs whose relation id matches any overdue run, all stamped
            // with the same now.
            if (CollUtil.isNotEmpty(changeFlowId)) {
                //处理超时的任务节点
                List<FlowRun> taskFlowRun = flowRunService.list(
                        new LambdaQueryWrapper<FlowRun>()
                                .in(FlowRun::getRelationId, changeFlowId)
                                .isNull(FlowRun::getEndTime)
                                .eq(FlowRun::getType, 2));
                if (CollUtil.isNotEmpty(taskFlowRun)) {
                    for (FlowRun task : taskFlowRun) {
                        task.setEndTime(now);
                    }
                    flowRunService.saveOrUpdateBatch(taskFlowRun);
                }
            }
        }
        log.info("--------------\u7ed3\u675f\u5904\u7406\u6d41\u7a0b\u8282\u70b9\u903e\u671f\u5224\u65ad\u5b9a\u65f6\u5668------------------");
    }

    /**
     * 处理流程全局超时的时候结束申请事件
     */
    private void closeApply(Flow f, List<FlowExample> changeFlowExample) {
        // The overdue instances, with their new end times, are saved before their ids are used to
        // find linked records.
        flowExampleService.saveOrUpdateBatch(changeFlowExample);
        List<Long> flowExampleIds = changeFlowExample.stream().map(FlowExample::getId).collect(Collectors.toList());
        // Events are linked to instances by relation id. AGREE maps to SPTG, REFUSE to SPJJ and
        // INVALID to SPSX. Any other strategy, including null, leaves the state as it was, but the
        // events are still saved.
        List<Event> eventChange = eventService.list(new LambdaQueryWrapper<Event>().in(Event::getRelationId, flowExampleIds));
        for (Event e : eventChange) {
            if (OvertimeStrategyEnum.AGREE.equals(f.getOvertimeStrategy())) {
                e.setState(EventStateEnum.SPTG.getCode());
            }
            if (OvertimeStrategyEnum.REFUSE.equals(f.getOvertimeStrategy())) {
                e.setState(EventStateEnum.SPJJ.getCode());
            }
            if (OvertimeStrategyEnum.INVALID.equals(f.getOvertimeStrategy())) {
                e.setState(EventStateEnum.SPSX.getCode());
            }

        }
        eventService.saveOrUpdateBatch(eventChange);
        //设备报废事件
        List<EquipmentScrap> equipmentScraps = equipmentScrapService.list(new LambdaQueryWrapper<EquipmentScrap>().in(EquipmentScrap::getRelationId, flowExampleIds));
        equipmentScraps.forEach(
                e -> {
                    if (OvertimeStrategyEnum.AGREE.equals(f.getOvertimeStrategy())) {
                        e.setState(EventStateEnum.SPTG.getCode());
                    }
                    if (OvertimeStrategyEnum.REFUSE.equals(f.getOvertimeStrategy())) {
                        e.setState(EventStateEnum.SPJJ.getCode());
                    }
                    if (OvertimeStrategyEnum.INVALID.equals(f.getOvertimeStrategy())) {
                        e.setState(EventStateEnum.SPSX.getCode());
                    }
                }
        );
        equipmentScrapService.saveOrUpdateBatch(equipmentScraps);
    }

    /**
     * Both arguments must be non-null, because the switch and intValue unbox them. Unit codes 0,
     * 1, 2 and 3 multiply count by 1, 24, 168 and 720 hours; a month is taken as 30 days.
     */
    private Long transferHour(Integer rate, Integer count) {
        switch (rate) {
            //小时
            case 0: {
                return Long.valueOf(count.intValue());
            }
            //天
            case 1: {
                return Long.valueOf(count.intValue() * 24);
            }
            //周
            case 2: {
                return Long.valueOf(count.intValue() * 24 * 7);
            }
            //月
            case 3: {
                return Long.valueOf(count.intValue() * 24 * 30);
            }
            default:
                // An unknown unit gives a zero-hour limit, so any instance or run that started
                // before now counts as overdue.
                return 0L;
        }
    }


}
