package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.api.DosingWarnConfListRes;
import com.valdanix.jinyuan.equipment.domain.DosingWarnConf;
import com.valdanix.jinyuan.equipment.dto.request.DosingWarnConfBatchSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingWarnConfSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.DosingWarnConfRes;

import java.util.List;

/**
 * Service for dosing warning configuration, which ties product lines and warning points to
 * devices.
 */
public interface DosingWarnConfService extends IService<DosingWarnConf> {

    /**
     * 新增或修改
     * @param req
     * @return
     */
    Boolean save(DosingWarnConfSaveReq req);

    /**
     * 详情
     * @param dosingAbnormalSettingId
     * @return
     */
    DosingWarnConfRes detail(Long dosingAbnormalSettingId);

    /**
     * 查询设备
     * @param productLine
     * @param warningType
     * @param deviceCode
     * @param equipWarningSubclass
     * @return
     */
    List<String> queryDevice(String productLine, Integer warningType, String deviceCode, Integer equipWarningSubclass);

    /**
     * 批量保存
     * @param req
     * @return
     */
    Boolean batchSave(DosingWarnConfBatchSaveReq req);

    /**
     * 查询 预警配置
     * @param miningAreaId 矿区ID
     * @param productLineId 产线ID
     * @return
     */
    List<DosingWarnConfListRes> queryDosingWarnConf(String miningAreaId, String productLineId);
}
