/*
 * Consumes SDS messages. accept parses the payload's params and hands the typed content to
 * dealData. dealData walks each numeric factor reading. It builds reach-rate events for the
 * instruments mapped to that factor code, and fixed-value records for factors that have a fixed
 * value configured for the device. The events go to InstrumentDataListener on the task executor,
 * and the fixed values go to SDS in one request. Failures are logged and never rethrown, so a bad
 * message is dropped.
 */
package com.valdanix.jinyuan.equipment.scheduler.kafka;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.valdanix.jinyuan.equipment.dto.dataAddendum.MessageContent;
import com.valdanix.jinyuan.equipment.dto.fixedValToSds.FactorContent;
import com.valdanix.jinyuan.equipment.dto.fixedValToSds.SdsAcsReceiveDataReq;
import com.valdanix.jinyuan.equipment.dto.fixedValToSds.SdsAcsReceiveListReq;
import com.valdanix.jinyuan.equipment.dto.fixedValToSds.SdsParamsMessageContent;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentFixedData;
import com.valdanix.jinyuan.equipment.dto.response.Result;
import com.valdanix.jinyuan.equipment.manager.SdsHelper;
import com.valdanix.jinyuan.equipment.mapper.InstrumentMapper;
import com.valdanix.jinyuan.equipment.scheduler.listener.InstrumentDataListener;
import com.valdanix.jinyuan.equipment.service.InstrumentService;
import com.valdanix.jinyuan.equipment.support.InstrumentDataMessageEvent;

import jakarta.annotation.Resource;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.messaging.Message;

/**
 * 消费sds数据，推送固定值数据并转发给达标率分析
 */
@Configuration
public class PushFixedValToSdsListener{


    @Resource
    private SdsHelper sdsHelper;

    @Resource
    private InstrumentService instrumentService;

    @Resource
    private InstrumentMapper instrumentMapper;

    @Resource
    private InstrumentDataListener instrumentDataListener;

    @Resource(name = "taskExecutor")
    private Executor executor;


    /** 固定值因子编码后缀 */
    private static final String UPD_FACTOR_SUFFIX = "_ROUNDING_OFF";

    /**
     * Key that must be present in params; a message without it is logged and dropped.
     */
    private static final String DATA_LIST = "dataList";


    private static final Logger log = LoggerFactory.getLogger(PushFixedValToSdsListener.class);

    /**
     * Kafka input, binding inputSdsData-in-0 in application.yml.
     */
    @Bean(InputHandler.SDS_DATA)
    public Consumer<Message<Object>> inputSdsData() {
        // The functional binding calls accept once per consumed message.
        return this::accept;
    }

    public void accept(Message<Object> message) {
        try {
            // The payload's toString is parsed as JSON; a payload that is not JSON throws and ends
            // up in the catch below.
            MessageContent content = JSONObject.parseObject(message.getPayload().toString(), MessageContent.class);
            Map<String, Object> params = content.getParams();
            if(Objects.isNull(params)) {
                log.error("params is empty");
                return;
            }
            if(!params.containsKey(DATA_LIST)) {
                log.error("dataList is empty:{}",params);
                return;
            }

            // Round-trips the params map through a JSON string to convert it into the typed
            // SdsParamsMessageContent.
            SdsParamsMessageContent data = JSONObject.parseObject(JSONObject.toJSONString(content.getParams()),
                    SdsParamsMessageContent.class);

            if (Objects.nonNull(data)) {
                dealData(data);
            }
        } catch (Exception e) {
            log.error("consume sds data happened error,the error msg is " + e.getMessage(),e);
        }

    }

    public void dealData(SdsParamsMessageContent data) {
        if (CollUtil.isEmpty(data.getDataList())) {
            return;
        }

        // The fixed-value configuration for all devices is loaded on every message and narrowed to
        // this device below.
        List<InstrumentFixedData> instrumentFixedDataList = instrumentService.queryFixedDataList();

        // Keys this device's rows with a non-blank factor code by that code; on duplicates the
        // first row wins, e.g. two COD rows with fix data 5 and 6 give 5.
        Map<String, InstrumentFixedData> dataMap =
                instrumentFixedDataList.stream().
                filter(e -> e.getDeviceCode().equals(data.getDeviceId()) &&
                        StringUtils.isNotBlank(e.getFactorCode())).
                collect(Collectors.toMap(InstrumentFixedData::getFactorCode, Function.identity(), (e1, e2) -> e1));

        SdsAcsReceiveListReq sdsAcsReceiveListReq = new SdsAcsReceiveListReq();
        List<SdsAcsReceiveDataReq> factorsDataList = new ArrayList<>();

        // Grouping by factor code lets one reading feed every instrument that shares that code.
        List<InstrumentDataMessageEvent> instrumentCodes = instrumentMapper.queryCodesByTypes();
        List<InstrumentDataMessageEvent> factorContents = new ArrayList<>();
        Map<String, List<InstrumentDataMessageEvent>> factorDataMap =
                instrumentCodes.stream().
                collect(Collectors.groupingBy(InstrumentDataMessageEvent::getFactorCode))
                ;

        for (FactorContent content : data.getDataList()) {
            // Only plain decimal strings pass: "12" and "-3.5" are accepted, "1e3", ".5" and "12."
            // are skipped.
            if(!content.getValue().matches("^(-?\\d+)(\\.\\d+)?$")) {
                continue;
            }
            // A failure while building events for one reading is logged and does not stop the
            // fixed-value step for that reading.
            try {
                //给指标达标率模块消费
                if(factorDataMap.keySet().contains(content.getCode())) {
                    factorDataMap.get(content.getCode()).forEach(instrumentData -> {
                        factorContents.add(InstrumentDataMessageEvent.builder()
                                .code(instrumentData.getCode())
                                .type(instrumentData.getType())
                                .miningAreaId(instrumentData.getMiningAreaId())
                                .productLineId(instrumentData.getProductLineId())
                                .processUnitId(instrumentData.getProcessUnitId())
                                .dataTime(LocalDateTime
                                        .ofInstant(Instant.ofEpochMilli(content.getTime()), ZoneId.systemDefault()))
                                .dataVal(Double.parseDouble(content.getValue()))
                                .build());
                    });
                }
            } catch(Exception e) {
               log.error(e.getMessage());
            }

            //判断仪表是否配置了固定值
            if (CollUtil.isEmpty(instrumentFixedDataList)
                    || !dataMap.containsKey(content.getCode())
                    || Double.parseDouble(content.getValue()) < 1) {
                continue;
            }

            // The value sent is the configured fixed value, not the reading. The reading's device
            // and time are kept.
            factorsDataList.add(SdsAcsReceiveDataReq.builder()
                    .deviceId(data.getDeviceId())
                    .code(content.getCode() + UPD_FACTOR_SUFFIX)
                    .value(dataMap.get(content.getCode()).getFixData().toString())
                    .time(content.getTime())
                    .build());
        }

        // Event handling runs on the task executor so it does not delay the SDS push;
        // factorContents is not changed after this point.
        executor.execute(() -> {
            if(CollUtil.isNotEmpty(factorContents)){
                instrumentDataListener.handleInstrumentDataMessageEvent(factorContents);
            }
        });

        // No request is sent when no reading qualified for a fixed value.
        if(CollUtil.isNotEmpty(factorsDataList)) {
            sdsAcsReceiveListReq.setDeviceFactorDataList(factorsDataList);
            try {

                log.info("开始更新固定值数据,数据为：" + sdsAcsReceiveListReq);
                long t = System.currentTimeMillis();
                log.info("请求信息为：" + sdsAcsReceiveListReq);
                // The response is only logged; a failed result or an exception is not retried.
                Result<?> r = sdsHelper.pushDataToSdsAcsReceiveUrl(sdsAcsReceiveListReq);
                log.info("请求结果为：" + r);
                log.info("结束更新固定值数据,处理时间为："+ (System.currentTimeMillis() - t)+ "ms");
            }catch (Exception e) {
                log.error("upsert factor data to sds happened error,the msg is {}",e.getMessage());
            }

        }
    }

}
