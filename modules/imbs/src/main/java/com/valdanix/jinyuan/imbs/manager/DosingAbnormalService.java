/*
 * Wraps the remote dosing-abnormal-record client so callers get plain values instead of
 * exceptions. The query method turns optional filters into a request and formats any given times
 * as strings. The save method forwards a request and returns a positive id or null. Failures are
 * logged and reported as null.
 */
package com.valdanix.jinyuan.imbs.manager;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordListRes;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordReq;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordSaveReq;
import com.valdanix.jinyuan.equipment.ui.IDosingAbnormalRecordFeignClient;
import com.valdanix.jinyuan.imbs.util.TimeUtils;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * 文件名 com.valdanix.jinyuan.imbs.manager.DosingAbnormalService <br/>
 * 描述  投加异常记录业务 <br/>
 */
@Slf4j
@Service
public class DosingAbnormalService {

    /**
     * The injected remote client; it is this service's only dependency.
     */
    @Resource
    private IDosingAbnormalRecordFeignClient dosingAbnormalRecordFeignClient;

    /**
     * 查询投加异常记录
     *
     * @param productLineId        产线 id
     * @param deviceCode           设备编码
     * @param warningType          预警类型
     * @param equipWarningSubclass 告警子类
     * @param startTime            开始时间
     * @param endTime              结束时间
     * @param status               处理状态
     * @return 结果，调用失败时为 null
     */
    public List<DosingAbnormalRecordListRes> queryDosingAbnormalData(String productLineId, String deviceCode,
                                                                         Integer warningType, Integer equipWarningSubclass,
                                                                         LocalDateTime startTime, LocalDateTime endTime, Integer status) {
        DosingAbnormalRecordReq req = new DosingAbnormalRecordReq();
        req.setProductLineId(productLineId);
        req.setDeviceCode(deviceCode);
        req.setWarningType(warningType);
        req.setEquipWarningSubclass(equipWarningSubclass);
        // A time is formatted only when given, so a missing bound leaves that request field unset.
        if (Objects.nonNull(startTime)) {
            req.setStartTime(TimeUtils.format(startTime));
        }
        if (Objects.nonNull(endTime)) {
            req.setEndTime(TimeUtils.format(endTime));
        }
        req.setStatus(status);
        // This stays null if the call or getData throws, so callers must tell null (failure) apart
        // from an empty list.
        List<DosingAbnormalRecordListRes> res = null;
        try {
            res = dosingAbnormalRecordFeignClient.queryAbnormalRecordList(req).getData();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return res;
    }

    /**
     * 保存投加异常记录
     *
     * @param req req
     * @return 保存后的 id，失败时为 null
     */
    public Long saveData(DosingAbnormalRecordSaveReq req) {
        Long id = null;
        try {
            RestResultDTO<Long> response = dosingAbnormalRecordFeignClient.saveOrUpdate(req);
            // Any positive result code counts as failure. For example, a result of 1 logs the
            // whole response and returns null, while a null or 0 result goes on to read the data.
            if (response.getResult() != null && response.getResult() > 0) {
                log.error("dosingAbnormalRecordFeignClient saveOrUpdate error, " + response);
                return null;
            }
            Long res = response.getData();
            // Ids of 0 or below become null, so callers only ever receive a positive id.
            return res != null && res > 0 ? res : null;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // The id is never reassigned, so this returns null and is reached only after an exception.
        return id;
    }

}
