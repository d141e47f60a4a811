/*
 * Declares three standalone MyBatis queries that return an Integer and take the same four filters:
 * business type id, start and end time as strings, and tenant id. This interface does not extend
 * BaseMapper, so it has no generic CRUD methods.
 */
package com.valdanix.jinyuan.patrol.mapper;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface RunningAnalysisMapper {

    Integer getWcl(@Param("businessTypeId") Long businessTypeId, @Param("startTime") String startTime,
                   @Param("endTime") String endTime, @Param("tenantId") String tenantId);

    Integer getDcz(@Param("businessTypeId") Long businessTypeId, @Param("startTime") String startTime,
                   @Param("endTime") String endTime, @Param("tenantId") String tenantId);

    Integer getYq(@Param("businessTypeId") Long businessTypeId, @Param("startTime") String startTime,
                  @Param("endTime") String endTime, @Param("tenantId") String tenantId);

}
