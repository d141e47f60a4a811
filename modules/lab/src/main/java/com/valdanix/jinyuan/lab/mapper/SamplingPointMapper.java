/*
 * MyBatis-Plus CRUD access for SamplingPoint records, plus a lookup by several ids.
 */
package com.valdanix.jinyuan.lab.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.lab.domain.SamplingPoint;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface SamplingPointMapper extends BaseMapper<SamplingPoint> {
    /**
     * The ids reach the mapped statement under the name list.
     */
    List<SamplingPoint> listBySamplingPointIds(@Param("list") List<Long> pointIds);
}
