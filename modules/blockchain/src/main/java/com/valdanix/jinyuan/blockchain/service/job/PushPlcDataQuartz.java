/*
 * Pushes PLC instrument readings for a half-day window to the block-chain service. getPushTime
 * picks the window from the current hour and calls pushPlcData through the self proxy. pushPlcData
 * loads the instruments whose operate type is PLC, asks InstrumentService for their push rows and
 * hands the rows to pushData. pushData splits them into batches of PUSH_NUM and runs one ExecuteHp
 * per batch on the shared taskExecutor, and pushToBlockchain posts each batch and writes one push
 * log for its outcome. The cumulative-flow table is then updated on the same executor, using the
 * map that was passed into the query.
 */
package com.valdanix.jinyuan.blockchain.service.job;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.jinyuan.blockchain.domain.BlockChainInstrument;
import com.valdanix.jinyuan.blockchain.dto.request.blockchain.PushDataReq;
import com.valdanix.jinyuan.blockchain.dto.request.blockchain.UpChainPushDTO;
import com.valdanix.jinyuan.blockchain.dto.response.sds.Result;
import com.valdanix.jinyuan.blockchain.enums.LogTypeEnum;
import com.valdanix.jinyuan.blockchain.enums.OperateTypeEnum;
import com.valdanix.jinyuan.blockchain.service.BlockChainInstrumentService;
import com.valdanix.jinyuan.blockchain.service.BlockChainLogService;
import com.valdanix.jinyuan.blockchain.service.CumulativeFlowService;
import com.valdanix.jinyuan.blockchain.service.InstrumentService;
import com.valdanix.jinyuan.blockchain.support.Constants;

import jakarta.annotation.Resource;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;

@Slf4j
@Component("pushPlcData")
public class PushPlcDataQuartz {

    @Resource
    private CumulativeFlowService cumulativeFlowService;

    @Resource
    private BlockChainLogService blockChainLogService;

    @Resource
    private InstrumentService instrumentService;

    @Resource
    private BlockChainInstrumentService blockChainInstrumentService;

    @Value("${BLOCK_CHAIN_URL_PREFIX}")
    private String blockChainUrlPrefix;

    @Resource(name = "taskExecutor")
    private Executor executor;

    /**
     * This bean through its proxy, so that @Retryable applies to the push started from getPushTime.
     */
    @Resource
    @Lazy
    private PushPlcDataQuartz self;

    private static final String PLC_PUSH_URL = "/block/receivePLC";
    private static final String RESULT_MSG = "msg";
    private static final String RESULT_SUCCESS = "ok";
    private static final int HOUR_SECTION = 12;
    private static final String RESULT_STATE = "state";
    private static final String RECEIVE_NUM = "recieveCnt";
    /**
     * Largest number of rows sent in one HTTP request.
     */
    private static final Integer PUSH_NUM = 1000;


    /**
     * Picks the window by hour. A run during hour 12 pushes today 00:00:00 to 11:59:59 with upload
     * time today 12:00:00. A run at any other hour pushes yesterday 12:00:00 to 23:59:59 with
     * upload time today 00:00:00, so a run at 00:10 covers the previous afternoon. Times are
     * formatted with Constants.DF, the same formatter pushPlcData uses to parse endTime back.
     */
    public void getPushTime() {
        String startTime;
        String endTime;
        long uploadTime;
        LocalDateTime now = LocalDateTime.now();
        if (now.getHour() == HOUR_SECTION) {
            startTime = Constants.DF.format(LocalDateTime.now().withHour(0).withMinute(0).withSecond(0));
            endTime = Constants.DF.format(LocalDateTime.now().withHour(11).withMinute(59).withSecond(59));
            uploadTime = Timestamp.valueOf(LocalDateTime.now().withHour(HOUR_SECTION).withMinute(0).withSecond(0)).getTime();
        } else {
            startTime = Constants.DF.format(LocalDateTime.now().minusDays(1L).withHour(HOUR_SECTION).withMinute(0).withSecond(0));
            endTime = Constants.DF.format(LocalDateTime.now().minusDays(1L).withHour(23).withMinute(59).withSecond(59));
            uploadTime = Timestamp.valueOf(LocalDateTime.now().withHour(0).withMinute(0).withSecond(0)).getTime();
        }
        //推送数据
        self.pushPlcData(startTime,endTime,uploadTime);
    }

    /**
     * Returns without pushing or updating when no PLC instrument exists or the query yields no
     * rows. Exceptions from pushData are caught and logged here, so only a failure in the
     * instrument list or in the data query leaves the method and can trigger a retry of the whole
     * call.
     */
    @Retryable
    public void pushPlcData(String startTime,String endTime,long uploadTime){
        // 累积流量
        Map<String, String> cumulativeFlowMap = new HashMap<>(16);
        List<BlockChainInstrument> upChainInstruments;
        upChainInstruments = blockChainInstrumentService.list(Wrappers.<BlockChainInstrument>lambdaQuery()
                .eq(BlockChainInstrument::getOperateType, OperateTypeEnum.PLC.getType()));

        if (CollUtil.isEmpty(upChainInstruments)) {
            return;
        }
        List<UpChainPushDTO> pushDataList = instrumentService.queryUpChainPushData(startTime,endTime, uploadTime, cumulativeFlowMap, upChainInstruments);
        if (CollUtil.isNotEmpty(pushDataList)) {
            if (CollUtil.isNotEmpty(pushDataList)) {
                try {
                    this.pushData(pushDataList);
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
            // Runs after pushData has returned and does not block the caller. endTime is parsed
            // back into the period end for the update.
            executor.execute(() ->{
                //更新累积流量表
                cumulativeFlowService.updCurrentPeriodCumulativeFlow(cumulativeFlowMap, LocalDateTime.parse(endTime, Constants.DF));
            });
        }
    }

    /**
     * Cuts the rows into consecutive slices of PUSH_NUM and dispatches each slice to the executor.
     * runSize is listSize / PUSH_NUM + 1, so 2500 rows give three slices: 0 to 1000, 1000 to 2000
     * and 2000 to 2500. Exactly 2000 rows also give three slices, and the last one is empty, which
     * ExecuteHp.run skips.
     */
    public void pushData(List<UpChainPushDTO> pushDataList) {
        int listSize = pushDataList.size();
        int runSize = listSize / PUSH_NUM + 1;
        List<UpChainPushDTO> newList;
        CountDownLatch countDownLatch = new CountDownLatch(runSize);
        for (int i = 0; i < runSize; i++) {
            int startIndex = i * PUSH_NUM, endIndex;
            if ((i + 1) == runSize) {
                endIndex = pushDataList.size();
            } else {
                endIndex = (i + 1) * PUSH_NUM;
            }
            // subList returns a view backed by pushDataList, so that list must not be structurally
            // changed while the batches run.
            newList = pushDataList.subList(startIndex, endIndex);
            // Every batch carries the full list size, which appears only in the success log.
            ExecuteHp hpRunnable = new ExecuteHp(newList, countDownLatch, pushDataList.size());
            executor.execute(hpRunnable);
        }
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Push of one batch: list is the slice to send and totalSize is the size of the whole push,
     * used only in the log text.
     */
    class ExecuteHp implements Runnable {
        private final List<UpChainPushDTO> list;
        private final Integer totalSize;

        public ExecuteHp(List<UpChainPushDTO> list, CountDownLatch countDownLatch, Integer totalSize) {
            this.list = list;
            countDownLatch.countDown();
            this.totalSize = totalSize;
        }

        @Override
        public void run() {
            // Sends the slice with msg PLC and its own size as totalCnt. The first and last rows
            // supply the data-time range written to the log.
            if (null != list && !list.isEmpty()) {
                pushToBlockchain(JSON.toJSONString(PushDataReq.builder().msg("PLC")
                                .totalCnt(String.valueOf(list.size()))
                                .data(list)
                                .build()),
                        list.get(0),
                        list.get(list.size() - 1),
                        totalSize);
            }
        }
    }

    /**
     * Posts the JSON to blockChainUrlPrefix plus PLC_PUSH_URL with a 200-second timeout. A
     * response whose state is ok is logged as a success, with the count the service reports and
     * the elapsed milliseconds. Any other state logs its msg as a failure. A blank body, or an
     * object without a state key, writes no log. Exceptions, including a body that does not parse
     * to a JSON object, are logged as failures with the batch time range.
     */
    public void pushToBlockchain(String pushDataJson, UpChainPushDTO firstDto, UpChainPushDTO lastDto, Integer totalSize) {
        long startTime = System.currentTimeMillis();
        try {
            String url = blockChainUrlPrefix + PLC_PUSH_URL;
            String body = HttpRequest.post(url).timeout(200 * 1000).body(pushDataJson).execute().body();
            if (StrUtil.isNotBlank(body)) {
                JSONObject object = (JSONObject) JSONArray.parse(body);
                if (Objects.nonNull(object) && object.containsKey(RESULT_STATE)) {
                    if (object.get(RESULT_STATE).toString().equals(RESULT_SUCCESS)) {
                        blockChainLogService.saveLog(Result.newSuccess().getRc(),
                                LogTypeEnum.PUSH_PLC.getType(),
                                String.format("总条数%s,此次推送%s条数据，时间段为%s~%s，耗时为%s",
                                        totalSize,
                                        object.get(RECEIVE_NUM),
                                        firstDto.getDataTime(),
                                        lastDto.getDataTime(),
                                        System.currentTimeMillis() - startTime
                                ));
                    } else {
                        blockChainLogService.saveLog(Result.newFaild().getRc(),
                                LogTypeEnum.PUSH_PLC.getType(),
                                object.get(RESULT_MSG).toString()
                        );
                    }
                }
            }
        } catch (Exception e) {
            blockChainLogService.saveLog(Result.newFaild().getRc(),
                    LogTypeEnum.PUSH_PLC.getType(),
                    String.format("PLC推送时间段为%s~%s数据发生错误，错误信息为%s,，耗时为%s",
                            firstDto.getDataTime(),
                            lastDto.getDataTime(),
                            e.getMessage(),
                            System.currentTimeMillis() - startTime));
        }
    }
}
