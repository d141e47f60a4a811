/*
 * MyBatis-Plus mapper for AttendanceRecord rows. It adds a filtered list, a single-record lookup
 * by phone and date string, and a paged list with a separate count.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.AttendanceRecord;
import com.valdanix.jinyuan.oa.dto.request.AttendanceRecordQuery;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AttendanceRecordMapper extends BaseMapper<AttendanceRecord> {

    List<AttendanceRecord> queryList(@Param("query") AttendanceRecordQuery query);
    
    AttendanceRecord getByPhoneAndDate(@Param("phone") String phone, @Param("attendanceDate") String attendanceDate);
    
    /**
     * Takes the same query object as getTotalCount, so one page and its total can share identical
     * filters.
     */
    List<AttendanceRecord> queryPage(@Param("query") AttendanceRecordQuery query, @Param("start") Integer start);
    
    Long getTotalCount(@Param("query") AttendanceRecordQuery query);
}
