/*
 * Reads and deletes InoutWaterRecord rows through MyBatis-Plus IService, using dosing-pump record
 * request types for both the paged query and the unpaged data list. ProcessUnitWaterRecordService
 * takes the same two request types.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.InoutWaterRecord;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordExcelReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordPageReq;
import com.valdanix.jinyuan.equipment.dto.response.InoutWaterRecordPageRes;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Pageable;

public interface InoutWaterRecordService extends IService<InoutWaterRecord> {

    DataStoreDTO<InoutWaterRecordPageRes> recordPage(Pageable pageable, DosingPumpRecordPageReq pageReq);

    Boolean deleteByIds(Set<Long> idSet);

    /**
     * Returns the page row type InoutWaterRecordPageRes as a plain List, built from a
     * DosingPumpRecordExcelReq instead of a page request.
     */
    List<InoutWaterRecordPageRes> queryDataList(DosingPumpRecordExcelReq excelReq);

}
