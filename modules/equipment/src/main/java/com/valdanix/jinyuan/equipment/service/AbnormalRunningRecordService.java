/*
 * Declares the service for abnormal running records. On top of MyBatis-Plus CRUD it adds paged
 * listing, deletion by a set of ids and an unpaged query. Both queries take the dosing-pump record
 * request types, so the filters match those of that record service.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.AbnormalRunningRecord;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordExcelReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordPageReq;
import com.valdanix.jinyuan.equipment.dto.response.AbnormalRunningRecordPageRes;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Pageable;

public interface AbnormalRunningRecordService extends IService<AbnormalRunningRecord> {
    /**
     * 记录列表
     * @param pageable
     * @param req
     * @return
     */
    DataStoreDTO<AbnormalRunningRecordPageRes> recordPage(Pageable pageable, DosingPumpRecordPageReq req);

    /**
     * 批量删除
     * @param idList
     * @return
     */
    Boolean deleteByIds(Set<Long> idList);

    /**
     * Unpaged counterpart of recordPage. It takes the Excel request type and returns the same row
     * type as the paged list.
     */
    List<AbnormalRunningRecordPageRes> queryDataList(DosingPumpRecordExcelReq req);
}
