/*
 * Reads and writes dosing-abnormality alarm records through a Feign client to the equipment
 * service. Remote failures are logged and turned into null results instead of exceptions. Callers
 * must treat null as meaning either no data or a failed call, since the two cases can't be told
 * apart.
 */
package com.valdanix.jinyuan.warning.manager;

import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordListRes;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordReq;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordSaveReq;
import com.valdanix.jinyuan.equipment.ui.IDosingAbnormalRecordFeignClient;
import com.valdanix.jinyuan.warning.util.TimeUtils;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
public class DosingAbnormalService {

    @Resource
    private IDosingAbnormalRecordFeignClient dosingAbnormalRecordFeignClient;
    /**
     *
     * 查询加药异常告警记录
     */
    public List<DosingAbnormalRecordListRes> queryDosingAbnormalData(String miningAreaId, String productLineId, String deviceCode, Integer warningType, Integer equipWarningSubclass,
                                          LocalDateTime startTime, LocalDateTime endTime, Integer status) {
        // Every filter is copied as given, nulls included. The two times pass through
        // TimeUtils.format, so the request carries formatted values, not LocalDateTime objects.
        DosingAbnormalRecordReq req = new DosingAbnormalRecordReq();
        req.setMiningAreaId(miningAreaId);
        req.setProductLineId(productLineId);
        req.setDeviceCode(deviceCode);
        req.setWarningType(warningType);
        req.setEquipWarningSubclass(equipWarningSubclass);
        req.setStartTime(TimeUtils.format(startTime));
        req.setEndTime(TimeUtils.format(endTime));
        req.setStatus(status);
        List<DosingAbnormalRecordListRes> res = null;
        try {
            // getData() may itself be null, so a null result means either an empty payload or a
            // logged failure.
            res = dosingAbnormalRecordFeignClient.queryAbnormalRecordList(req).getData();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return res;
    }

    /**
     * Returns the id reported by saveOrUpdate only when it is positive. For example, a reply of 0,
     * a null payload or an exception all come back as null, so callers should test for null rather
     * than for 0.
     */
    public Long saveData(DosingAbnormalRecordSaveReq req) {
        // Never assigned again; it is the null fallback on every path other than a positive id.
        Long id = null;
        try {
            Long res = dosingAbnormalRecordFeignClient.saveOrUpdate(req).getData();
            return res != null && res > 0 ? res : id;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return id;
        }
    }
}
