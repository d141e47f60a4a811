/*
 * Declares paged reads of abnormal-running records on top of MyBatis-Plus BaseMapper CRUD. It
 * takes the same DosingPumpRecordPageReq filter as the dosing-pump, in/out-water and process-unit
 * record mappers.
 */
package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.AbnormalRunningRecord;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordPageReq;
import com.valdanix.jinyuan.equipment.dto.response.AbnormalRunningRecordPageRes;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 异常运行记录表 Mapper 接口
 * </p>
 */
public interface AbnormalRunningRecordMapper extends BaseMapper<AbnormalRunningRecord> {
    /**
     * The statement reads its arguments under the keys pageNum, pageSize, req and ids.
     */
    List<AbnormalRunningRecordPageRes> queryDataPage(@Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize, @Param("req") DosingPumpRecordPageReq req, @Param("ids") Set<Long> ids);
    /**
     * This receives only req, so pageNum, pageSize and ids cannot change the total it returns.
     */
    Integer queryDataCount(@Param("req") DosingPumpRecordPageReq req);
}
