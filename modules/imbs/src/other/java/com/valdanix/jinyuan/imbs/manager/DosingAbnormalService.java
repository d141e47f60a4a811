/*
 * Reads and writes dosing abnormal records through one Feign client. Both methods catch any
 * exception, log it and return null. A null result therefore means either a failed call or no
 * usable data.
 */
package com.valdanix.jinyuan.imbs.manager;

import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordListRes;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordReq;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordSaveReq;
import com.valdanix.jinyuan.equipment.api.RestResponse;
import com.valdanix.jinyuan.equipment.ui.IDosingAbnormalRecordFeignClient;
import com.valdanix.jinyuan.imbs.util.TimeUtils;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
public class DosingAbnormalService {

    @Resource
    private IDosingAbnormalRecordFeignClient dosingAbnormalRecordFeignClient;


    public List<DosingAbnormalRecordListRes> queryDosingAbnormalData(String productLineId, String deviceCode, Integer warningType, Integer equipWarningSubclass, LocalDateTime startTime, LocalDateTime endTime, Integer status) {
        DosingAbnormalRecordReq req = new DosingAbnormalRecordReq();
        req.setProductLineId(productLineId);
        req.setDeviceCode(deviceCode);
        req.setWarningType(warningType);
        req.setEquipWarningSubclass(equipWarningSubclass);
        // Each time bound is set only when it is given; a null start or end leaves that request
        // field unset.
        if (Objects.nonNull(startTime)) {
            req.setStartTime(TimeUtils.format(startTime));
        }
        if (Objects.nonNull(endTime)) {
            req.setEndTime(TimeUtils.format(endTime));
        }
        req.setStatus(status);
        List<DosingAbnormalRecordListRes> res = null;
        try {
            // Exceptions from the remote call are logged at error level and give a null list.
            res = dosingAbnormalRecordFeignClient.queryAbnormalRecordList(req).getData();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return res;
    }

    public Long saveData(DosingAbnormalRecordSaveReq req) {
        Long id = null;
        try {
            RestResponse<Long> response =dosingAbnormalRecordFeignClient.saveOrUpdate(req);
            // A null result code, or any positive one, counts as a failure: the response is logged
            // and null is returned. Only a zero or negative code goes on to read the data.
            if (response.getResult() == null || response.getResult() > 0) {
                log.error("dosingAbnormalRecordFeignClient saveOrUpdate error, " + response);
                return null;
            }
            Long res = response.getData();
            // The saved record id is returned only when it is positive; a null, zero or negative
            // id gives null.
            return res != null && res > 0 ? res : null;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return id;
    }
}
