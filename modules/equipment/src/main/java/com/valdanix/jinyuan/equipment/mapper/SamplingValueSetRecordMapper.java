/*
 * Provides SamplingValueSetRecord persistence through inherited MyBatis-Plus CRUD, adding one
 * statement keyed by product line and instrument code and one query that returns
 * SamplingValueSetRecordDTO rows.
 */
package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.api.SamplingValueSetRecordDTO;
import com.valdanix.jinyuan.equipment.domain.SamplingValueSetRecord;
import com.valdanix.jinyuan.equipment.dto.request.SamplingValueSetRecordVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 采样阀控制记录 Mapper 接口
 * </p>
 */
public interface SamplingValueSetRecordMapper extends BaseMapper<SamplingValueSetRecord> {

    /**
     * Both arguments are bound by name; the int result is the row count reported for the
     * statement.
     */
    int updateFactEndTime(@Param("productLineId") String productLineId,@Param("instrumentCode") String instrumentCode);

    /**
     * The filter object is bound as req, so the mapped SQL reads its fields as req.field.
     */
    List<SamplingValueSetRecordDTO> querySamplingSetRecordList(@Param("req") SamplingValueSetRecordVo vo);
}
