/*
 * Handles each instrument reading pushed to the real-time data topic: it checks that the factor
 * value is numeric, keeps the latest value per instrument and factor along with the instrument's
 * online status, and fans out further messages. Existing rows are loaded first and are overwritten
 * only by a newer reading, so messages that arrive out of order do not roll values back. Besides
 * the saves, it may queue an offline-clear warning and a monitor warning, publish flow data on a
 * pool thread for flow factors, and forward level readings to the auto-control topic. Warnings are
 * sent on the pool after the database writes, one message each.
 */
package com.valdanix.jinyuan.equipment.scheduler.message;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.jinyuan.equipment.domain.InstrumentDataReal;
import com.valdanix.jinyuan.equipment.domain.InstrumentRealStatus;
import com.valdanix.jinyuan.equipment.dto.FactorDataDTO;
import com.valdanix.jinyuan.equipment.dto.plcData.InstrumentPushDataDTO;
import com.valdanix.jinyuan.equipment.dto.request.FlowDataReal;
import com.valdanix.jinyuan.equipment.dto.request.WarningReceiveRecordReq;
import com.valdanix.jinyuan.equipment.enums.InstrumentFactorTypeEnum;
import com.valdanix.jinyuan.equipment.enums.InstrumentStatusEnum;
import com.valdanix.jinyuan.equipment.enums.InstrumentTypeEnum;
import com.valdanix.jinyuan.equipment.enums.WarningSourceEnum;
import com.valdanix.jinyuan.equipment.enums.WarningStatusEnum;
import com.valdanix.jinyuan.equipment.service.InstrumentDataRealService;
import com.valdanix.jinyuan.equipment.service.InstrumentRealStatusService;
import com.valdanix.jinyuan.equipment.support.Constants;

import jakarta.annotation.Resource;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import lombok.extern.slf4j.Slf4j;

import org.apache.rocketmq.spring.annotation.RocketMQMessageListener;
import org.apache.rocketmq.spring.core.RocketMQListener;
import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.stereotype.Component;
import org.springframework.util.MimeTypeUtils;

/**
 * 设备实时数据
 */
@Slf4j
@Component
@RocketMQMessageListener(consumerGroup = "DEAL_REAL_INSTRUMENT_DATA_GROUP", topic = "JINYUAN_INSTRUMENT_REAL_DATA")
public class ConsumeInstrumentRealData implements RocketMQListener<InstrumentPushDataDTO> {

    @Resource
    private InstrumentDataRealService instrumentDataRealService;
    @Resource
    private InstrumentRealStatusService instrumentRealStatusService;
    @Resource
    private RocketMQTemplate rocketMqTemplate;
    /**
     * Pool used for flow publishing and warning sending, so those sends run off the listener
     * thread.
     */
    @Resource(name = "taskExecutor")
    private Executor executor;
    /**
     * Destination topics come from configuration properties.
     */
    @Value("${topic.warn}")
    private String warnTopic;
    @Value("${topic.flowRealData}")
    private String flowRealData;
    @Value("${topic.autoControlData}")
    private String autoControlDataTopic;

    @Override
    public void onMessage(InstrumentPushDataDTO data) {
        // Messages without an instrument code are ignored entirely.
        if (StringUtils.isNotBlank(data.getCode())) {
            // These flags decide, after the try blocks, whether the real-data and status rows are
            // written; they stay false on any path that does not set them.
            boolean ifRealUpd = false;
            boolean ifStatusUpd = false;
            boolean isSendWarn = true;
            InstrumentRealStatus statusDto = new InstrumentRealStatus();
            InstrumentDataReal realDto = new InstrumentDataReal();
            List<WarningReceiveRecordReq> warnList = new ArrayList<>();
            FactorDataDTO factorDataDTO = data.getFactorDataDTO();
            log.error("1111接收数据为"+factorDataDTO);

            // A blank value or factor code ends handling with nothing saved or sent.
            if (StringUtils.isBlank(factorDataDTO.getValue()) || StringUtils.isBlank(factorDataDTO.getCode())) return;

            //实时数据
            InstrumentDataReal dataReal = instrumentDataRealService.getOne(Wrappers.<InstrumentDataReal>lambdaQuery()
                    .eq(InstrumentDataReal::getCode, data.getCode())
                    .eq(InstrumentDataReal::getFactorCode, factorDataDTO.getCode()));
            //实时状态
            InstrumentRealStatus statusData = instrumentRealStatusService.getOne(Wrappers.<InstrumentRealStatus>lambdaQuery()
                    .eq(InstrumentRealStatus::getCode, data.getCode()));

            // Exceptions inside are logged and handling continues, so the saves below still run
            // with whatever flags were set before the failure.
            try {
                try {
                    // Only values matching the numeric pattern, such as -12.5 or 1.2e3, are
                    // processed; any other value leads to no save and no message.
                    if (factorDataDTO.getValue().matches("^(-?\\d+)(\\.\\d+)?|[-+]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][-+]?\\d+)?$")) {
                        //数据时间
                        LocalDateTime dataTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(factorDataDTO.getTime()), ZoneId.systemDefault());
                        //实时数据组装
                        realDto.setCode(data.getCode());
                        // The epoch-millisecond time was converted using the server's default time
                        // zone.
                        realDto.setDataTime(dataTime);
                        realDto.setDataVal(Double.valueOf(factorDataDTO.getValue()));
                        realDto.setFactorCode(factorDataDTO.getCode());
                        //判断是更新还是覆盖插入
                        if (Objects.nonNull(dataReal)) {
                            // An existing row is updated only for a strictly newer reading; an
                            // equal or older time leaves ifRealUpd false.
                            if (dataTime.isAfter(dataReal.getDataTime())) {
                                realDto.setId(dataReal.getId());
                                ifRealUpd = true;
                            }
                        } else {
                            // No stored value yet, so the row is inserted without an id.
                            ifRealUpd = true;
                        }
                        statusDto.setCode(data.getCode());
                        //状态时间
                        statusDto.setDataTime(realDto.getDataTime());
                        // Any numeric reading marks the instrument online, timed at the reading's
                        // time.
                        statusDto.setStatus(InstrumentStatusEnum.ONLINE.getType());
                        //如果当前有状态
                        if (Objects.nonNull(statusData) && StringUtils.isNotBlank(statusData.getCode())) {
                            //当前是离线状态需要解除离线报警
                            if (statusData.getStatus().equals(InstrumentStatusEnum.OFFLINE.getType())) {
                                // An instrument coming back from offline queues a clear for its
                                // offline warning.
                                WarningReceiveRecordReq req = new WarningReceiveRecordReq();
                                // The data time and status set by loadWarnData are overwritten
                                // just below, the time with one second before this reading and the
                                // status with 2.
                                loadWarnData(WarningSourceEnum.OFFLINE.getType(), data.getCode(), data.getName(), realDto.getDataTime(), WarningStatusEnum.RELIEVE_WARN.getType(), null, 2, req);
                                req.setSource(WarningSourceEnum.OFFLINE.getType());
                                req.setOfflineType(2);
                                req.setCode(data.getCode());
                                req.setDataTime(Constants.DF.format(dataTime.minusSeconds(1)));
                                req.setStatus(2);
                                warnList.add(req);
                            }
                            //数据时间较新时才更新状态
                            if (dataTime.isAfter(statusData.getDataTime())) {
                                // As with the real data, the status row is updated only for a
                                // strictly newer reading; the offline clear above is queued either
                                // way.
                                statusDto.setId(statusData.getId());
                                ifStatusUpd = true;
                            }
                        } else {
                            // No usable status row exists, so one is inserted.
                            ifStatusUpd = true;
                        }

                        //检查是否需要生成异常报警
                        if (data.getIfWarn()) {
                            // The description takes the form value(unit), using the fixed value
                            // when present instead of the raw string; a value of 5.2 with unit m
                            // gives 5.2(m).
                            WarningReceiveRecordReq req = new WarningReceiveRecordReq();
                            req.setWarningFactorName(InstrumentFactorTypeEnum.getNameByType(data.getFactorType()));
                            loadWarnData(WarningSourceEnum.MONITOR_DATA.getType(), data.getCode(), data.getName(), dataTime, WarningStatusEnum.WARN.getType(), String.format("%s(%s)", Objects.nonNull(data.getFixData()) ? data.getFixData().toString() : factorDataDTO.getValue(), data.getInstrumentUnit()), null, req);
                            warnList.add(req);
                            // For cumulative-flow factors the alert is built but not sent; any
                            // offline clear in the list is still sent.
                            if (data.getFactorType().equals(InstrumentFactorTypeEnum.LJ_LL.getType())) {
                                warnList.remove(warnList.size() - 1);
                            }
                        }
                        // Runs on the pool using the realDto and dataTime captured here; only
                        // instantaneous or cumulative flow factors with a value above zero are
                        // published, and nothing is written to the database.
                        executor.execute(() -> {
                            //如果是流量相关的因子，则需要记录相关流量数据（只保留大于0的数据）
                            if ((data.getFactorType().equals(InstrumentFactorTypeEnum.LL.getType()) || data.getFactorType().equals(InstrumentFactorTypeEnum.LJ_LL.getType())) && Objects.nonNull(realDto.getDataVal()) && realDto.getDataVal() > Constants.ZERO.doubleValue()) {
                                double v;
                                v = realDto.getDataVal();
                                if (data.getFactorType().equals(InstrumentFactorTypeEnum.LL.getType())) {
                                    // Instantaneous flow values are divided by 60 before
                                    // publishing, so 120 becomes 2.0; cumulative values are sent
                                    // unchanged.
                                    v = v / 60D;
                                }
                                MessageBuilder<?> mb1 = MessageBuilder.withPayload(FlowDataReal
                                        .builder()
                                        .code(data.getCode())
                                        .dataTime(dataTime)
                                        .dataVal(v)
                                        .factorType(data.getFactorType())
                                        .build());
                                // Sends the flow record as JSON to the flow topic.
                                rocketMqTemplate.send(flowRealData, mb1.setHeader("contentType", MimeTypeUtils.APPLICATION_JSON).build());
                            }
                        });
                        //如果是液位计 则触发自动化控制监听 根据控制策略进行判断下发指令
                        if(data.getType().equals(InstrumentTypeEnum.YW.getDefaultFactorType())){
                            // Level instruments are identified by comparing the instrument type
                            // with the level type's default factor type; the reading is forwarded
                            // even when it is older than the stored value.
                            MessageBuilder<?> mb = MessageBuilder.withPayload(realDto);
                            rocketMqTemplate.send(autoControlDataTopic,mb.setHeader("contentType", MimeTypeUtils.APPLICATION_JSON).build());
                        }
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
            //更新实时库
            if (ifRealUpd) {
                // Saved on the listener thread after the try blocks; a row with an id is updated,
                // one without an id is inserted.
                instrumentDataRealService.saveOrUpdate(realDto);
            }
            //更新实时状态
            if (ifStatusUpd) {
                instrumentRealStatusService.saveOrUpdate(statusDto);
            }

            // The warning list is handed to the pool only after both saves have run.
            if (CollUtil.isNotEmpty(warnList) && isSendWarn) {
                executor.execute(() -> {
                    sendWarnData(warnList);
                });
            }

        }
    }

    /**
     * Fills the common warning fields and formats the time with Constants.DF; description and
     * offline type are set only when given, so a blank description or a null offline type leaves
     * those fields as they were.
     */
    private void loadWarnData(Integer source, String code, String name, LocalDateTime dataTime, Integer status, String description, Integer offlineType, WarningReceiveRecordReq dto) {
        dto.setSource(source);
        dto.setCode(code);
        dto.setName(name);
        dto.setDataTime(Constants.DF.format(dataTime));
        dto.setStatus(status);
        if (StringUtils.isNotBlank(description)) {
            dto.setDescription(description);
        }
        if (Objects.nonNull(offlineType)) {
            dto.setOfflineType(offlineType);
        }
    }

    /**
     * 下发报警数据
     *
     * @param dataList
     * @return: void
     */
    private void sendWarnData(List<WarningReceiveRecordReq> dataList) {
        // Each warning is its own message; a failed send is logged and the rest are still sent.
        dataList.forEach(data -> {
            MessageBuilder<?> mb = MessageBuilder.withPayload(data);
            try {
                rocketMqTemplate.send(warnTopic, mb.setHeader("contentType", MimeTypeUtils.APPLICATION_JSON).build());
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        });
    }
}
