/*
 * Reads and deletes ProcessUnitWaterRecord rows through MyBatis-Plus IService. The paged query and
 * the unpaged data list use the same dosing-pump record request types that InoutWaterRecordService
 * uses.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.ProcessUnitWaterRecord;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordExcelReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordPageReq;
import com.valdanix.jinyuan.equipment.dto.response.ProcessUnitWaterRecordPageRes;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Pageable;

public interface ProcessUnitWaterRecordService extends IService<ProcessUnitWaterRecord> {

    DataStoreDTO<ProcessUnitWaterRecordPageRes> recordPage(Pageable pageable, DosingPumpRecordPageReq pageReq);

    Boolean deleteByIds(Set<Long> idSet);

    /**
     * Returns the page row type ProcessUnitWaterRecordPageRes as a plain List, built from a
     * DosingPumpRecordExcelReq instead of a page request.
     */
    List<ProcessUnitWaterRecordPageRes> queryDataList(DosingPumpRecordExcelReq excelReq);

}
