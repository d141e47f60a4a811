/*
 * Pages process-unit on/off records into ProcessUnitWaterRecordPageRes. It shares the
 * DosingPumpRecordPageReq filter with the dosing-pump, abnormal-running and in/out-water record
 * mappers.
 */
package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.ProcessUnitWaterRecord;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordPageReq;
import com.valdanix.jinyuan.equipment.dto.response.ProcessUnitWaterRecordPageRes;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
  * 单元开关机记录 Mapper 接口
 * </p>
 */
public interface ProcessUnitWaterRecordMapper extends BaseMapper<ProcessUnitWaterRecord> {
    /**
     * The total is computed from req alone, without the ids set or paging values.
     */
    Integer queryDataCount(@Param("req") DosingPumpRecordPageReq req);
    List<ProcessUnitWaterRecordPageRes> queryDataPage(@Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize, @Param("req") DosingPumpRecordPageReq req, @Param("ids") Set<Long> ids);

}
