package com.valdanix.jinyuan.warning.service;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.warning.domain.WarningRecordData;
import com.valdanix.jinyuan.warning.dto.ar.AiAlarmRecordCheckDTO;
import com.valdanix.jinyuan.warning.dto.ar.AiAlarmRecordDTO;
import com.valdanix.jinyuan.warning.dto.ar.MessageContent;
import com.valdanix.jinyuan.warning.dto.ar.ZdRyAlarmQueryDTO;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * Alarm records live in the DSS store, which is queried by id within a time window;
 * multiple-trigger flags live in the Mongo "warning_record_data" collection.
 */
public interface AiAlarmRecordService {

    /**
     * 查询【告警记录审核】列表
     *
     * @param tenantId
     * @param pageable
     * @param queryDTO
     * @return
     */
    DataStoreDTO<AiAlarmRecordDTO> page(String tenantId, Pageable pageable, ZdRyAlarmQueryDTO queryDTO);

    /**
     * 告警记录 人工审核
     *
     * @param check dto
     */
    void check(AiAlarmRecordCheckDTO check);

    /**
     * 消费告警消息
     *
     * @param tenantId
     * @param message
     */
    void accept(String tenantId, MessageContent message);

    /**
     * 不分页查询
     *
     * @param tenantId
     * @param queryDTO
     * @return
     */
    List<AiAlarmRecordDTO> list(String tenantId, ZdRyAlarmQueryDTO queryDTO);

    //dss解除告警图片
    Boolean updateDssRelieveInfo(String id,  Integer relieveSign,  String pics);

    //更新AI报警数据反复触发字段
    Boolean updateAIWarningMultipleTrigger(WarningRecordData data);

}
