/*
 * Once a minute, this pulls AI warning events from a remote HTTP endpoint, keeps the raw response
 * as a sync log and passes the items to the warning service. Each pull asks for events whose
 * updateTime lies between the end of the previous window and the current time. The end of each
 * window is written both to Redis and to a static field. The Redis value wins whenever it exists;
 * the static field only seeds the start when Redis holds nothing.
 */
package com.valdanix.jinyuan.warning.scheduler;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.valdanix.jinyuan.warning.domain.ThirdPartWarningSyncLog;
import com.valdanix.jinyuan.warning.dto.Result;
import com.valdanix.jinyuan.warning.dto.thirdpart.AIWarningPullDTO;
import com.valdanix.jinyuan.warning.dto.thirdpart.AIWarningPullOperation;
import com.valdanix.jinyuan.warning.dto.thirdpart.AIWarningPullRequest;
import com.valdanix.jinyuan.warning.dto.thirdpart.AIWarningPullSort;
import com.valdanix.jinyuan.warning.enums.ThirdPartWarningType;
import com.valdanix.jinyuan.warning.service.ThirdPartWarningService;
import com.valdanix.jinyuan.warning.service.ThirdPartWarningSyncLogService;
import com.valdanix.jinyuan.warning.util.RedisUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class AIWarningPullScheduler {
    private static final Logger log = LoggerFactory.getLogger(AIWarningPullScheduler.class);

    /**
     * Path appended to the configured prefix to form the full request URL.
     */
    private static String AI_WARNING_URL = "/cloud/ai/event/mine/find";
    @Value("${VORTEX_AI_URL}")
    private String prefix;
    @Resource
    private ThirdPartWarningService thirdPartWarningService;
    @Resource
    private ThirdPartWarningSyncLogService thirdPartWarningSyncLogService;
    @Resource
    private RedisUtil redisUtil;

    /**
     * Redis key under which the last window end is kept, as a millisecond count in string form.
     */
    private static final String UPDATE_END_TIME_KEY = "ai_warning_pull_end_time";

    /**
     * Start of the first pull window when Redis holds no end of an earlier one; each run keeps its end
     * in Redis, so after a restart the window goes on from there and takes in the changes made meanwhile.
     */
    private static Long UPDATE_END_TIME = new Date().getTime();

    /**
     * Fires at second zero of every minute, so each window normally spans about sixty seconds.
     */
    @Scheduled(cron = "0 0/1 * * * ?")
    public void pushData() {
        // 获取时间
        long now = new Date().getTime();
        Object lastEndTime = redisUtil.get(UPDATE_END_TIME_KEY);
        // Redis stores the value as a string, so it is parsed back. For example, a stored "60000"
        // gives a startTime of 60000 whatever the static field holds.
        long startTime = lastEndTime == null ? UPDATE_END_TIME : Long.parseLong(lastEndTime.toString());
        log.info("ai预警数据同步-开始！");
        // 获取接口返回数据
        AIWarningPullRequest request = constructAIWarningPullRequest(startTime, now);
        String url = prefix + AI_WARNING_URL;
        log.info("ai预警数据请求体：" + request);
        log.info("ai预警数据请url：" + url);
        // Sends the request object serialised as JSON, with a 5000 ms timeout.
        String res = HttpUtil.post(url, JSON.toJSONString(request), 5000);
        log.info("ai预警请求响应结果str：" + res);
        Result<AIWarningPullDTO> rs = JSONObject.parseObject(res, new TypeReference<Result<AIWarningPullDTO>>() {
        });
        log.info("ai预警请求响应结果：" + rs.getRet());
        // The log is saved and the sync runs only when ret exists and its item list is non-empty.
        // An empty window still moves the start time forward below.
        if(!ObjectUtil.isEmpty(rs.getRet()) && !CollectionUtils.isEmpty(rs.getRet().getItems())) {
            // 请求数据不为空，做数据保存
            ThirdPartWarningSyncLog syncLog = new ThirdPartWarningSyncLog();
            syncLog.setType(ThirdPartWarningType.AI.getType());
            // Stores the whole raw response body, not just the items, tagged with the AI warning
            // type.
            syncLog.setContent(res);
            log.info("ai预警同步日志保存！");
            thirdPartWarningSyncLogService.save(syncLog);

            // 同步
            log.info("正在进行ai预警数据同步处理逻辑！");
            // Runs only after the sync log has been saved, so every synced batch has its raw
            // response on record.
            thirdPartWarningService.syncAIWarningData(rs.getRet().getItems());
        }

        // 更新时间
        UPDATE_END_TIME = now;
        // Written only after the sync path, so the next run starts from this run's now.
        redisUtil.set(UPDATE_END_TIME_KEY, String.valueOf(now));
        log.info("ai预警数据同步-结束！");
    }

    private AIWarningPullRequest constructAIWarningPullRequest(long startTime, long endTime) {
        AIWarningPullRequest request = new AIWarningPullRequest();
        List<AIWarningPullOperation> filterPropertyMap = new ArrayList<>();
        List<AIWarningPullSort> sortValueMap = new ArrayList<>();
        request.setFilterPropertyMap(filterPropertyMap);
        request.setSortValueMap(sortValueMap);
        AIWarningPullOperation operation1 = new AIWarningPullOperation();
        operation1.setCode("updateTime");
        // GTE and LTE make both ends of the range inclusive. An event updated exactly at a window
        // boundary therefore matches two consecutive runs.
        operation1.setOperate("GTE");
        operation1.setValue(startTime);
        AIWarningPullOperation operation2 = new AIWarningPullOperation();
        operation2.setCode("updateTime");
        operation2.setOperate("LTE");
        operation2.setValue(endTime);
        filterPropertyMap.add(operation1);
        filterPropertyMap.add(operation2);
        AIWarningPullSort sort = new AIWarningPullSort();
        sort.setSort("desc");
        sort.setCode("updateTime");
        sortValueMap.add(sort);
        // Each run sends one request for up to 1000 items, sorted newest first by updateTime.
        request.setPageSize(1000);
        return request;
    }
}
