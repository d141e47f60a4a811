/*
 * Reads PLC-related logs without extending IService. Equipment logs and rule logs are each paged
 * with their own request type and each has a detail lookup. A further page lists history for one
 * code between two LocalDateTime bounds.
 */
package com.valdanix.jinyuan.equipment.service;

import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.dto.request.EquipmentLogPageReq;
import com.valdanix.jinyuan.equipment.dto.request.EquipmentRulePageReq;
import com.valdanix.jinyuan.equipment.dto.response.DirectDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentLogPageRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentRuleLogDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.RuleLogPageRes;

import java.time.LocalDateTime;

import org.springframework.data.domain.Pageable;

public interface PlcLogService {

    DataStoreDTO<EquipmentLogPageRes> equipmentLog(Pageable pageable, EquipmentLogPageReq pageReq);

    DataStoreDTO<RuleLogPageRes> ruleLog(Pageable pageable, EquipmentRulePageReq pageReq);

    EquipmentLogPageRes detail(Long id);

    /**
     * Takes no request object: the Pageable, a String code and the two time bounds are passed
     * directly.
     */
    DataStoreDTO<DirectDetailRes> queryHisDirect(Pageable pageable, String code, LocalDateTime startTime, LocalDateTime endTime);

    /**
     * A rule log detail needs both the log id and a ruleId, whereas detail needs only the id.
     */
    EquipmentRuleLogDetailRes ruleDetail(Long id, Long ruleId);

}
