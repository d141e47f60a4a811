/*
 * Manages dosing pump records with a paged list, deletion by a set of ids and an unpaged
 * Excel-oriented query. AbnormalRunningRecordService takes the same two request types, so both
 * record services accept the same filters and return their own row types.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.domain.DosingPumpRecord;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordExcelReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordPageReq;
import com.valdanix.jinyuan.equipment.dto.response.DosingPumpRecordExcelVo;
import com.valdanix.jinyuan.equipment.dto.response.DosingPumpRecordPageRes;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Pageable;

public interface DosingPumpRecordService extends IService<DosingPumpRecord> {

    /**
     * 记录列表
     * @param req
     * @return
     */
    DataStoreDTO<DosingPumpRecordPageRes> recordPage(Pageable pageable, DosingPumpRecordPageReq req);

    /**
     * 批量删除
     * @param idList
     * @return
     */
    Boolean deleteByIds(Set<Long> idList);

    /**
     * 列表-无分页
     * @param req
     * @return
     */
    List<DosingPumpRecordExcelVo> queryDataList(DosingPumpRecordExcelReq req);
}
