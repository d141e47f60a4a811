/*
 * Manages dosing abnormality records. It offers paged listing, two state changes (handle and
 * ignore) that receive the acting staff user, an upsert from a save request, and an unpaged lookup
 * by equipment number, abnormality type and name. handle and ignore take the same request type, so
 * one payload shape serves both actions.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordListRes;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordReq;
import com.valdanix.jinyuan.equipment.api.DosingAbnormalRecordSaveReq;
import com.valdanix.jinyuan.equipment.domain.DosingAbnormalRecord;
import com.valdanix.jinyuan.equipment.dto.request.DosingAbnormalRecordDealReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingAbnormalRecordPageReq;
import com.valdanix.jinyuan.equipment.dto.response.DosingAbnormalRecordPageRes;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface DosingAbnormalRecordService extends IService<DosingAbnormalRecord> {

    /**
     * 记录列表
     * @param req
     * @return
     */
    DataStoreDTO<DosingAbnormalRecordPageRes> pageList(Pageable pageable, DosingAbnormalRecordPageReq req);

    /**
     * 处理异常记录
     * @param req
     * @return
     */
    Boolean handle(DosingAbnormalRecordDealReq req, UserStaffDetailDTO user);

    /**
     * 忽略异常记录
     * @param req
     * @return
     */
    Boolean ignore(DosingAbnormalRecordDealReq req, UserStaffDetailDTO user);

    /**
     * Upsert from the API-side save request. Unlike handle and ignore, it takes no user and
     * returns a Long instead of a Boolean.
     */
    Long saveOrUpdate(DosingAbnormalRecordSaveReq req);

    /**
     * 根据 设备编号、 异常类型、异常名称 查询源数据
     * @param req
     * @return
     */
    List<DosingAbnormalRecordListRes> queryAbnormalRecordList(DosingAbnormalRecordReq req);
}
