/*
 * Pages dosing-pump records into DosingPumpRecordPageRes. It shares the DosingPumpRecordPageReq
 * filter with the abnormal-running, in/out-water and process-unit record mappers.
 */
package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.DosingPumpRecord;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordPageReq;
import com.valdanix.jinyuan.equipment.dto.response.DosingPumpRecordPageRes;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 粉药设备记录表 Mapper 接口
 * </p>
 */
public interface DosingPumpRecordMapper extends BaseMapper<DosingPumpRecord> {
    List<DosingPumpRecordPageRes> queryDataPage(@Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize, @Param("req") DosingPumpRecordPageReq req, @Param("ids") Set<Long> ids);
    /**
     * The count sees req alone, never ids or the paging values.
     */
    Integer queryDataCount(@Param("req") DosingPumpRecordPageReq req);
}
