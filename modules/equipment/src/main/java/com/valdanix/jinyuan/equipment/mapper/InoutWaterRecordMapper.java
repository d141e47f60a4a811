/*
 * Pages in/out-water records into InoutWaterRecordPageRes. It uses the same
 * DosingPumpRecordPageReq filter as the dosing-pump, abnormal-running and process-unit record
 * mappers.
 */
package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.InoutWaterRecord;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordPageReq;
import com.valdanix.jinyuan.equipment.dto.response.InoutWaterRecordPageRes;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 进出水记录 Mapper 接口
 * </p>
 */
public interface InoutWaterRecordMapper extends BaseMapper<InoutWaterRecord> {
    List<InoutWaterRecordPageRes> queryDataPage(@Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize, @Param("req") DosingPumpRecordPageReq req, @Param("ids") Set<Long> ids);
    /**
     * Only req is passed here, so ids and paging cannot alter the total.
     */
    Integer queryDataCount(@Param("req") DosingPumpRecordPageReq req);
}
